/*
 * Shows one step of a multi-step matchmaker questionnaire and passes each answer to the host
 * MatchMakerActivity through callBack(request, step). The step number and layout come from the
 * arguments set by newInstance. Steps 1 to 4 record a single answer: a tapped height option, a
 * grid item's text, or a list row's 1-based position. Step 5 is a form with province pickers and
 * submit and cancel buttons. Every answer is written into one SendHNAnwersRequest per fragment
 * instance, and that same object is handed to the activity each time.
 */
package com.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.model.GetHNInfoResponse;
import com.app.model.IdNamePair;
import com.app.model.SendHNAnwersRequest;
import com.app.util.Tools;
import com.app.widget.SingleChoiceDialog;
import com.yy.util.LogUtils;
import com.yy.util.string.ChineseInputFilter;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

public class MatchMakerContentFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Set in onCreateView from the "step" argument. onClick and MatchMakerAdapter.getView both
     * branch on it, so it must be set before any click or row rendering happens.
     */
    private int mStep;
    /**
     * The cast in onCreate throws ClassCastException if the host is any other activity. Every
     * callBack and cancelSendAnswer call goes through this reference.
     */
    private MatchMakerActivity mActivity;
    /**
     * Created once in onCreate, so the fields set by earlier clicks stay on it and travel with
     * later callbacks from this instance.
     */
    private SendHNAnwersRequest mRequest;

    /**
     * This is the required way to build the fragment, because onCreateView reads both "step" and
     * "layout" from getArguments() without a null check.
     */
    public static MatchMakerContentFragment newInstance(int step, int layout) {
        MatchMakerContentFragment f = new MatchMakerContentFragment();
        Bundle args = new Bundle();
        args.putInt("step", step);
        args.putInt("layout", layout);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MatchMakerActivity) getActivity();
        mRequest = new SendHNAnwersRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated before the step is read, so a step outside 1 to 5 still gets its
        // view; it just has no listeners.
        int layout = getArguments().getInt("layout");
        View view = inflater.inflate(layout, container, false);
        mStep = getArguments().getInt("step");
        switch (mStep) {
        case 1: {
            // The three height views use this fragment as their listener, and onClick maps them to
            // the answers "1", "2" and "3".
            view.findViewById(R.id.match_maker_answer_height_1_tv)
                    .setOnClickListener(this);
            view.findViewById(R.id.match_maker_answer_height_2_tv)
                    .setOnClickListener(this);
            view.findViewById(R.id.match_maker_answer_height_3_tv)
                    .setOnClickListener(this);
            break;
        }
        case 2: {
            GridView gridView2 = (GridView) view
                    .findViewById(R.id.match_maker_layout_2_gridview);
            gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Steps 2 and 3 send the item's display text, not its position. getItem
                    // returns the String held at that index in the adapter's list.
                    String answer = (String) (parent.getAdapter()
                            .getItem(position));
                    mRequest.setAnswer(answer);
                    mActivity.callBack(mRequest, 2);
                }
            });

            // The adapter holds the 15 quality strings, and getView picks the row layout from
            // mStep.
            MatchMakerAdapter adapter2 = new MatchMakerAdapter();
            adapter2.setData(addLayout2Data());
            gridView2.setAdapter(adapter2);
            break;
        }
        case 3: {
            GridView gridView3 = (GridView) view
                    .findViewById(R.id.match_maker_layout_3_gridview);
            gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    String answer = (String) (parent.getAdapter()
                            .getItem(position));
                    mRequest.setAnswer(answer);
                    mActivity.callBack(mRequest, 3);
                }
            });

            MatchMakerAdapter adapter3 = new MatchMakerAdapter();
            adapter3.setData(addLayout3Data());
            gridView3.setAdapter(adapter3);
            break;
        }
        case 4:
            ListView listView4 = (ListView) view
                    .findViewById(R.id.match_maker_layout_4_listview);
            listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // answers are sent as 1-based positions
                    mRequest.setAnswer(String.valueOf(position + 1));
                    mActivity.callBack(mRequest, 4);
                }
            });

            MatchMakerAdapter adapter4 = new MatchMakerAdapter();
            adapter4.setData(addLayout4Data());
            listView4.setAdapter(adapter4);
            break;

        case 5: {
            final TextView nameTv = (TextView) view
                    .findViewById(R.id.match_maker_5_name_et);
            // Input filters run in array order, and LengthFilter caps the name at 10 characters.
            nameTv.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(10), new ChineseInputFilter() });

            final TextView homeTv = (TextView) view
                    .findViewById(R.id.match_maker_5_home_tv);
            // The home and address fields are not typed into. Tapping either one reaches onClick
            // in step 5, which opens the province picker and writes the chosen name back into the
            // tapped view.
            homeTv.setOnClickListener(this);

            final TextView addressTv = (TextView) view
                    .findViewById(R.id.match_maker_5_address_tv);
            addressTv.setOnClickListener(this);

            final TextView company = (TextView) view
                    .findViewById(R.id.match_maker_5_work_place_et);
            final TextView work = (TextView) view
                    .findViewById(R.id.match_maker_5_job_et);

            // Prefills the form from the activity's info when it exists. A null or empty value
            // leaves the layout's default text, which for home and address is the placeholder that
            // submit rejects.
            if (getActivity() instanceof MatchMakerActivity
                    && ((MatchMakerActivity) getActivity()).info != null) {
                GetHNInfoResponse changeInfo = ((MatchMakerActivity) getActivity()).info;

                if (!TextUtils.isEmpty(changeInfo.getName())) {
                    nameTv.setText(changeInfo.getName());
                }

                if (!TextUtils.isEmpty(changeInfo.getHome())) {
                    homeTv.setText(changeInfo.getHome());
                }

                if (!TextUtils.isEmpty(changeInfo.getAbode())) {
                    addressTv.setText(changeInfo.getAbode());

                }

                if (!TextUtils.isEmpty(changeInfo.getCompanyName())) {
                    company.setText(changeInfo.getCompanyName());
                }

                if (!TextUtils.isEmpty(changeInfo.getPost())) {
                    work.setText(changeInfo.getPost());
                }
            }

            // Fields are checked in order: name, then home, then abode. The first failure shows a
            // toast and returns before callBack, but setters already run stay on mRequest. Company
            // name and post are not checked, so empty strings are sent.
            view.findViewById(R.id.match_maker_5_submit_tv).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = nameTv.getText().toString();

                            if (!StringUtils.isEmpty(name)) {
                                mRequest.setName(name);
                            } else {
                                Tools.showToast(R.string.str_answer_info_name_empty);
                                return;
                            }

                            String home = homeTv.getText().toString();
                            // Home counts as unset while its text still equals the placeholder
                            // str_modify_my_info_please. Picking a province or prefilling from
                            // info replaces that text.
                            if (!getString(R.string.str_modify_my_info_please).equals(home)) {
                                mRequest.setHome(home);
                            } else {
                                Tools.showToast(R.string.str_answer_info_home_empty);
                                return;
                            }

                            String abode = addressTv.getText().toString();
                            if (!getString(R.string.str_modify_my_info_please).equals(abode)) {
                                mRequest.setAbode(abode);
                            } else {
                                Tools.showToast(R.string.str_answer_info_address_empty);
                                return;
                            }

                            String companyName = company.getText().toString();
                            String post = work.getText().toString();
                            mRequest.setCompanyName(companyName);
                            mRequest.setPost(post);
                            mActivity.callBack(mRequest, 5);
                        }
                    });

            view.findViewById(R.id.match_maker_5_not_submit_tv)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	mActivity.cancelSendAnswer();
                        }
                    });
            break;
        }
        default:
            break;
        }
        return view;
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        // The step is checked first and the view id second, because each step's layout has
        // different controls.
        switch (mStep) {
        case 1: {
            if (viewId == R.id.match_maker_answer_height_1_tv) {
                mRequest.setAnswer("1");
            } else if (viewId == R.id.match_maker_answer_height_2_tv) {
                mRequest.setAnswer("2");
            } else if (viewId == R.id.match_maker_answer_height_3_tv) {
                mRequest.setAnswer("3");
            }
            // In step 1 only the three height views have this listener, so one of the branches
            // above has always set the answer by the time this runs.
            mActivity.callBack(mRequest, 1);
            break;
        }
        case 5: {
            if (viewId == R.id.match_maker_5_home_tv
                    || viewId == R.id.match_maker_5_address_tv) {
                // Home and address both pick from the province list. The preselected row is found
                // by getKvsIndex from the tapped view's tag.
                YYDataPool yyDataPool = YYDataPool.getInstance(mActivity);

                ArrayList<IdNamePair> list = yyDataPool.getProvinces();

                int index = yyDataPool.getKvsIndex(list, v.getTag());

                showSingleChoiceDialog(0, "请选择", list, index,
                        new SingleChoiceDialog.OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                // A null pair leaves the text unchanged, so the field keeps the
                                // placeholder and submit will still reject it.
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName()
                                                + ", id " + idNamePair.getId());
                                    }

                                    ((TextView) v).setText(idNamePair.getName());
                                }
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Replaces any dialog tagged "dialog" in the same transaction, so at most one is shown. Adding
     * the transaction to the back stack means Back pops the dialog.
     */
    public void showSingleChoiceDialog(int type, String title,
            ArrayList<IdNamePair> list, int index,
            SingleChoiceDialog.OnClickSingleChoiceDialogListener listener) {
        android.support.v4.app.FragmentTransaction ft = mActivity
                .getSupportFragmentManager().beginTransaction();

        // Remove a previously shown dialog.
        android.support.v4.app.Fragment prev = mActivity
                .getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create the fragment and show it as a dialog.
        SingleChoiceDialog newFragment;

        newFragment = SingleChoiceDialog.newInstance(title, list, index);
        // Without a listener the dialog still shows, but a selection changes nothing in this
        // fragment.
        if (listener != null) {
            newFragment.setOnClickSingleChoiceDialogListener(listener);
        }

        // show() commits the transaction under the "dialog" tag, and that tag is how the next call
        // finds this dialog and removes it.
        newFragment.show(ft, "dialog");
    }

    /**
     * Loads str_answer_quality_1 through str_answer_quality_15, since the loop stops before 16.
     * getIdentifier returns 0 for a missing name and getString(0) throws, so all 15 resources must
     * exist.
     */
    private ArrayList<String> addLayout2Data() {
        ArrayList<String> list = new ArrayList<String>();

        for (int i = 1; i < 16; i++) {
            String idName = "str_answer_quality_" + i;
            int resId = getResources().getIdentifier(idName, "string",
                    getActivity().getPackageName());
            list.add(getString(resId));
        }

        return list;
    }

    /**
     * Loads str_answer_character_1 through str_answer_character_12. The same rule applies: every
     * name must resolve to a string resource.
     */
    private ArrayList<String> addLayout3Data() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            String idName = "str_answer_character_" + i;
            int resId = getResources().getIdentifier(idName, "string",
                    getActivity().getPackageName());
            list.add(getString(resId));
        }

        return list;
    }

    /**
     * Loads six conditions, str_answer_condition_1 to str_answer_condition_6. Step 4 sends list
     * positions 0 to 5 as the answers "1" to "6".
     */
    private ArrayList<String> addLayout4Data() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i < 7; i++) {
            String idName = "str_answer_condition_" + i;
            int resId = getResources().getIdentifier(idName, "string",
                    getActivity().getPackageName());
            list.add(getString(resId));
        }

        return list;
    }

    /**
     * Serves a list of answer strings to the grid or list. It reads the enclosing fragment's mStep
     * to choose the row layout.
     */
    class MatchMakerAdapter extends BaseAdapter {
        private ArrayList<String> listAnswers;

        /**
         * Copies the given list into its own list, clearing any earlier contents. getCount reads
         * listAnswers, which only this method creates, so setData must run before the adapter is
         * attached.
         */
        public void setData(ArrayList<String> list) {
            if (listAnswers == null) {
                listAnswers = new ArrayList<String>();
            } else {
                listAnswers.clear();
            }
            listAnswers.addAll(list);
        }

        @Override
        public int getCount() {
            return listAnswers.size();
        }

        @Override
        public Object getItem(int position) {
            return listAnswers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions. Step 4 computes its answer from the position directly,
            // not from this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Steps 2 and 3 share match_maker_item_layout through the fall-through from case
                // 2, and step 4 uses match_maker_item_layout2. Both layouts must contain
                // match_item_layout_tv for the holder lookup below.
                switch (mStep) {
                case 2:

                case 3:
                    convertView = mActivity.getLayoutInflater().inflate(
                            R.layout.match_maker_item_layout, null);
                    break;

                case 4:

                    convertView = mActivity.getLayoutInflater().inflate(
                            R.layout.match_maker_item_layout2, null);
                    break;
                default:

                    break;
                }

                // The holder is cached in the row's tag, so recycled rows skip findViewById and go
                // straight to the else branch.
                holder = new ViewHolder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.match_item_layout_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String answer = listAnswers.get(position);
            holder.textView.setText(answer);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView textView;
    }
}
