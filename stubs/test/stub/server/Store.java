package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The server's state, all in memory: accounts, sessions, members, photos, greetings, message
 * boxes and messages, follows, blacklist, visits, nearby posts, tasks, settings, matchmaker (HN)
 * answers, Q&A threads, locations and reports. Other members come from the data file
 * stubs/server-members.json. Every method that reads or changes state holds the store's monitor;
 * the server calls its handlers under the same monitor.
 */
public class Store {
	/** The official account (admin); its messages are shown without a reply box. */
	public static final String ADMIN_ID = "1000001";
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// ---------------------------------------------------------------- records

	/** An area, with the keys the app sends and reads. */
	public static class Area {
		public String provinceId, provinceName, cityId, cityName, areaId, areaName;
	}

	/** What a member looks for in a partner. */
	public static class Matcher {
		public Area area;
		public String age, height, minimumDiploma, income;
	}

	/** A photo as given in the data file. */
	public static class ImageIn {
		public String id, imageUrl;
	}

	/** A member: the fields have the names of the app's JSON keys. */
	public static class Member {
		public String id, nickName, age, height, weight, diploma, monologue;
		public int gender;
		public Area area;
		public String account, password, mobile, birthday;
		public List<String> listHobby, listDisposition;
		public String iLikeType, constellation, income, work, houseStatus, bloodType, maritalStatus;
		public int credit;
		public String charmlevel, charm, childStatus, messageChatHint;
		public String yiDiLian, premaritalSex, parentsLiveWith;
		public Matcher matcherInfo;
		public int beanCurrencyCount, goldBeanCount;
		/** Only in the data file: counted online in the feed. */
		public boolean online;
		/** Only in the data file: where the member is, for nearby distances. */
		public Double latitude, longitude;
		/** Only in the data file: a question the member puts to newcomers (register Q&A) and its answers. */
		public String question;
		public List<String> answers;
		/** Only in the data file: the member's photos (relative URLs on this server). */
		public List<ImageIn> listImage;
		/** Server side: photo ids, the avatar's id, times. */
		public transient List<String> photoIds = new ArrayList<String>();
		public transient String avatarId;
		public transient long registerTime, lastLogin;
		public transient boolean official;
	}

	/** An uploaded or generated photo. */
	public static class Photo {
		public String id, ownerId, contentType = "image/jpeg";
		public byte[] bytes;
		public long time;
	}

	/** An uploaded sound (voice message, voice intro, audio). */
	public static class Media {
		public String id, ownerId, contentType;
		public byte[] bytes;
		public int playTime;
	}

	/** A message box: the conversation of two members. */
	public static class Box {
		public String id, a, b;
		public long updated;
		public long lastMsgId;
		/** member id → id of the last message that member has read. */
		public final Map<String, Long> lastRead = new HashMap<String, Long>();
		/** The other member of the box. */
		public String other(String me) {
			return me.equals(a) ? b : a;
		}
	}

	/** A message in a box. kind: "text", "greeting", "voice", "qa". */
	public static class Msg {
		public long id;
		public String boxId, from, to, content, kind;
		public String audioId;
		public int audioTime;
		public long time;
	}

	/** A greeting (sayHello and its variants). */
	public static class Greeting {
		public String from, to;
		public int type;
		public long time;
	}

	/** A visit to a member's space. */
	public static class Visit {
		public String id, visitor, visited;
		public long time;
	}

	/** A nearby post (留言) and its comments and likes. */
	public static class Post {
		public long id;
		public String uid, word;
		public int isTemplate;
		public long time;
		public final List<Comment> comments = new ArrayList<Comment>();
		/** member id → time of the like. */
		public final LinkedHashMap<String, Long> praises = new LinkedHashMap<String, Long>();
	}

	/** A comment on a nearby post, or a reply to a comment. */
	public static class Comment {
		public long id;
		public String uid, text, replyToUid;
		public long replyToId, time;
	}

	/** A member's daily tasks. Days are "yyyy-MM-dd". */
	public static class Tasks {
		public String checkInDay, helloDay, uploadDay;
		public int helloCount, uploadCount;
		/** "day:taskType" of rewards already taken. */
		public final Set<String> rewarded = new HashSet<String>();
		public int checkIns;
	}

	/** A member's settings. */
	public static class Settings {
		public String helloTemplate;
		public boolean msgHelper;
		/** The day the message helper ad was last shown ("yyyy-MM-dd"). */
		public String msgHelperAdDay;
		/** The day the voice-introduction ad was last shown ("yyyy-MM-dd"). */
		public String voiceAdDay;
		public int replyType;
		public boolean pushOpen = true;
		public String pushStart = "08:00", pushEnd = "23:00";
		public int returnMsgType, icon, province, age, mobile;
		public String voiceId;
		public int voiceStatus;
		/** The inbox's letter filter (setMsgFilter): 0 none, else a type of filtered(). */
		public int msgFilterType;
		public boolean identityVerified;
	}

	/** A member's matchmaker (红娘) service. */
	public static class Hn {
		public int isHNUser;
		public long since;
		public String name, companyName, post, home, abode, serve;
		public final Map<String, String> answers = new LinkedHashMap<String, String>();
	}

	/** A question one member puts to another (Q&A chat) and its answer. */
	public static class Qa {
		public String from, to, question, tag, answer;
		public List<String> choices = new ArrayList<String>();
		public long asked, answered;
	}

	/** A blessing sent to a couple shown as "秀恩爱". */
	public static class Bless {
		public String memberId;
		public long time;
	}

	/** Options a test may change: the app's config and what the server offers. */
	public static class Options {
		public boolean showTaskActivity = true;
		public boolean showCheckIn = true;
		public boolean showSayHelloDialog = true;
		public boolean switchUserInfo = false;
		public int maxSayHelloCount = 3;
		public int showSayHelloDialogTime = 180;
		public int newMsgIntervalTime = 30000;
		public int notifyIntervalTime = 120000;
		public int refreshHeadMenuTime = 10000;
		public int checkInRewardNum = 5, sayHelloRewardNum = 5, uploadImgRewardNum = 5;
		/** The no-avatar intercept dialog on the feed (getAdvert). */
		public boolean noAvatarIntercept = true;
		/** Male registrants get the register Q&A (qaSwitch). */
		public boolean registerQa = true;
		/** The number a forgotten-password SMS goes to. */
		public String smsNumber = "10690000";
	}

	/** The version on offer (checkVersion); null when there is none. */
	public static class Update {
		public String version, info;
		public boolean forced;
		public byte[] apk;
		public long released;
	}

	// ---------------------------------------------------------------- state

	public final Options options = new Options();
	private Update update;
	private long clockOffset;
	private long seq = 100;
	private final Random random = new Random();

	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	final Map<String, String> accounts = new HashMap<String, String>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, String> devices = new HashMap<String, String>();
	final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
	final Map<String, Media> media = new HashMap<String, Media>();
	final List<Greeting> greetings = new ArrayList<Greeting>();
	final Map<String, Box> boxes = new LinkedHashMap<String, Box>();
	final List<Msg> messages = new ArrayList<Msg>();
	final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<String, LinkedHashMap<String, Long>>();
	final Map<String, Set<String>> blacklist = new HashMap<String, Set<String>>();
	final List<Visit> visits = new ArrayList<Visit>();
	final List<Post> posts = new ArrayList<Post>();
	final Map<String, Tasks> tasks = new HashMap<String, Tasks>();
	final Map<String, Settings> settings = new HashMap<String, Settings>();
	final Map<String, Hn> hn = new HashMap<String, Hn>();
	final List<Qa> qas = new ArrayList<Qa>();
	final Map<String, JsonObject> locations = new HashMap<String, JsonObject>();
	final List<JsonObject> reports = new ArrayList<JsonObject>();
	final List<JsonObject> analytics = new ArrayList<JsonObject>();
	final Map<String, JsonObject> pushIds = new HashMap<String, JsonObject>();
	final Map<Long, List<Bless>> blessings = new HashMap<Long, List<Bless>>();
	final Map<String, List<JsonObject>> notices = new HashMap<String, List<JsonObject>>();
	private long nextMemberId = 2000001;

	// ---------------------------------------------------------------- loading

	/**
	 * Loads the data file: {"members":[member…], "posts":[{uid, word, minutesAgo}…]}. The first
	 * member with id 1000001 is the official account. Photos listed for a member get generated
	 * pictures.
	 */
	public synchronized void load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		Gson gson = new Gson();
		long now = now();
		for (JsonElement e : root.getAsJsonArray("members")) {
			Member m = gson.fromJson(e, Member.class);
			m.photoIds = new ArrayList<String>();
			m.official = ADMIN_ID.equals(m.id);
			m.registerTime = now - 86400000L * 30;
			// online members logged in a few minutes ago, yet today (so a log-in soon after midnight is not their first)
			m.lastLogin = m.online ? Math.max(now - 60000L * 5,
					now - (now + java.util.TimeZone.getDefault().getOffset(now)) % 86400000L) : now - 3600000L * 26;
			if (m.listImage != null) {
				for (ImageIn in : m.listImage) {
					Photo p = new Photo();
					p.id = in.id;
					p.ownerId = m.id;
					p.time = m.registerTime;
					photos.put(p.id, p);
					m.photoIds.add(p.id);
				}
				m.listImage = null;
			}
			if (!m.photoIds.isEmpty()) {
				m.avatarId = m.photoIds.get(0);
			}
			members.put(m.id, m);
			if (m.account != null) {
				accounts.put(m.account, m.id);
			}
		}
		JsonArray ps = root.getAsJsonArray("posts");
		if (ps != null) {
			for (JsonElement e : ps) {
				JsonObject o = e.getAsJsonObject();
				Post p = new Post();
				p.id = nextId();
				p.uid = o.get("uid").getAsString();
				p.word = o.get("word").getAsString();
				p.time = now - 60000L * (o.has("minutesAgo") ? o.get("minutesAgo").getAsLong() : 60);
				posts.add(p);
			}
		}
	}

	// ---------------------------------------------------------------- time and ids

	public synchronized long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Moves the server's clock, e.g. a day on to test the daily check-in. */
	public synchronized void advanceClock(long millis) {
		clockOffset += millis;
	}

	public String format(long millis) {
		return DateTimeFormatter.ofPattern(TIME_FORMAT).withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(millis));
	}

	public String day(long millis) {
		return format(millis).substring(0, 10);
	}

	synchronized long nextId() {
		return ++seq;
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
		}
		return sb.toString();
	}

	String newSessionId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- members and accounts

	/** Creates a member with a new account and password. */
	synchronized Member createMember(int gender, String age) {
		Member m = new Member();
		m.id = String.valueOf(nextMemberId++);
		m.gender = gender;
		m.age = age;
		m.nickName = gender == 1 ? "女士" : "男士";
		String account;
		do {
			account = "6" + randomDigits(7);
		} while (accounts.containsKey(account));
		m.account = account;
		m.password = randomDigits(6);
		m.registerTime = now();
		m.lastLogin = m.registerTime;
		m.area = Dicts.get().firstArea();
		members.put(m.id, m);
		accounts.put(account, m.id);
		return m;
	}

	synchronized String openSession(Member m, String device) {
		String sid = newSessionId();
		sessions.put(sid, m.id);
		m.lastLogin = now();
		if (device != null && device.length() > 0) {
			devices.put(device, m.account);
		}
		return sid;
	}

	Member findByAccount(String account) {
		String id = accounts.get(account);
		if (id == null) {
			for (Member m : members.values()) {
				if (account.equals(m.mobile)) {
					return m;
				}
			}
			return null;
		}
		return members.get(id);
	}

	Settings settingsOf(String memberId) {
		Settings s = settings.get(memberId);
		if (s == null) {
			s = new Settings();
			settings.put(memberId, s);
		}
		return s;
	}

	Tasks tasksOf(String memberId) {
		Tasks t = tasks.get(memberId);
		if (t == null) {
			t = new Tasks();
			tasks.put(memberId, t);
		}
		return t;
	}

	Hn hnOf(String memberId) {
		Hn h = hn.get(memberId);
		if (h == null) {
			h = new Hn();
			hn.put(memberId, h);
		}
		return h;
	}

	boolean follows(String from, String to) {
		LinkedHashMap<String, Long> f = follows.get(from);
		return f != null && f.containsKey(to);
	}

	boolean blocked(String by, String who) {
		Set<String> s = blacklist.get(by);
		return s != null && s.contains(who);
	}

	boolean greeted(String from, String to) {
		for (Greeting g : greetings) {
			if (g.from.equals(from) && g.to.equals(to)) {
				return true;
			}
		}
		return false;
	}

	/** Members a member is shown: the other gender, not official, not blacklisted either way. */
	List<Member> candidates(Member viewer) {
		List<Member> list = new ArrayList<Member>();
		for (Member m : members.values()) {
			if (m.official || (viewer != null && (m.id.equals(viewer.id) || m.gender == viewer.gender
					|| blocked(viewer.id, m.id) || blocked(m.id, viewer.id)))) {
				continue;
			}
			list.add(m);
		}
		return list;
	}

	/** Profile completeness, 0 to 100, as the app's infoLevel. */
	int infoLevel(Member m) {
		Object[] fields = { m.avatarId, isDefaultNick(m.nickName) ? null : m.nickName, m.monologue, m.height, m.weight,
				m.diploma, m.income, m.work, m.maritalStatus, m.area != null ? m.area.provinceName : null, m.birthday,
				m.bloodType, m.constellation, m.houseStatus, m.listHobby != null && !m.listHobby.isEmpty() ? "1" : null,
				m.listDisposition != null && !m.listDisposition.isEmpty() ? "1" : null, m.age, m.childStatus, m.iLikeType,
				m.matcherInfo };
		int filled = 0;
		for (Object o : fields) {
			if (o != null && !"".equals(o) && !"0".equals(o)) {
				filled++;
			}
		}
		return filled * 100 / fields.length;
	}

	static boolean isDefaultNick(String nick) {
		return nick == null || nick.isEmpty() || "男士".equals(nick) || "女士".equals(nick);
	}

	// ---------------------------------------------------------------- photos

	synchronized Photo addPhoto(Member owner, byte[] bytes, String contentType, boolean avatar) {
		Photo p = new Photo();
		p.id = "p" + nextId();
		p.ownerId = owner.id;
		p.bytes = bytes;
		if (contentType != null && contentType.startsWith("image/")) {
			p.contentType = contentType;
		}
		p.time = now();
		photos.put(p.id, p);
		owner.photoIds.add(p.id);
		if (avatar || owner.avatarId == null) {
			owner.avatarId = p.id;
		}
		return p;
	}

	/** The bytes of a photo; pictures of the data file's members are drawn on first use. */
	synchronized byte[] photoBytes(Photo p) {
		if (p.bytes == null) {
			Member m = members.get(p.ownerId);
			p.bytes = Pictures.portrait(p.id, m != null ? m.gender : 0);
		}
		return p.bytes;
	}

	// ---------------------------------------------------------------- boxes and messages

	/**
	 * The id of the box of two members, the same before and after it holds a letter: the app
	 * sends a letter only when it knows the box id (MsgContentFragment.sendMsg).
	 */
	static String boxId(String a, String b) {
		return a.compareTo(b) < 0 ? "b" + a + "_" + b : "b" + b + "_" + a;
	}

	Box boxOf(String a, String b, boolean create) {
		for (Box box : boxes.values()) {
			if ((box.a.equals(a) && box.b.equals(b)) || (box.a.equals(b) && box.b.equals(a))) {
				return box;
			}
		}
		if (!create) {
			return null;
		}
		Box box = new Box();
		box.id = boxId(a, b);
		box.a = a;
		box.b = b;
		boxes.put(box.id, box);
		return box;
	}

	/**
	 * Puts a message in the box of the two members. Returns null, and stores nothing, when the
	 * recipient has blacklisted the sender.
	 */
	synchronized Msg post(String from, String to, String kind, String content, String audioId, int audioTime) {
		if (blocked(to, from)) {
			return null;
		}
		Box box = boxOf(from, to, true);
		Msg m = new Msg();
		m.id = nextId();
		m.boxId = box.id;
		m.from = from;
		m.to = to;
		m.kind = kind;
		m.content = content;
		m.audioId = audioId;
		m.audioTime = audioTime;
		m.time = now();
		messages.add(m);
		box.updated = m.time;
		box.lastMsgId = m.id;
		box.lastRead.put(from, m.id);
		Settings filter = settings.get(to);
		if (filter != null && filtered(members.get(to), members.get(from), filter.msgFilterType)) {
			box.lastRead.put(to, m.id); // kept in the box, but delivered read
		}
		autoReply(m);
		return m;
	}

	/**
	 * Whether a letter filter (the app's LetterFilterDiaLog types: 2 no avatar, 3 another province
	 * than mine, 4 outside my wished age, 5 identity not verified) catches letters from a member.
	 */
	boolean filtered(Member me, Member from, int type) {
		if (from.official) {
			return false;
		}
		switch (type) {
		case 2:
			return from.avatarId == null;
		case 3:
			return me.area != null && me.area.provinceId != null && !me.area.provinceId.isEmpty()
					&& (from.area == null || !me.area.provinceId.equals(from.area.provinceId));
		case 4:
			return me.matcherInfo != null && !inAgeRange(from.age, me.matcherInfo.age);
		case 5:
			return !settingsOf(from.id).identityVerified;
		default:
			return false;
		}
	}

	/**
	 * Answers a greeting for its recipient: with the recorded voice when "reply to greetings" is
	 * on (avoid info returnMsgType 1), else with the hello template when the message helper
	 * (收信宝) is on, else with the recipient's greeting when a letter filter is set and lets it
	 * through.
	 */
	private void autoReply(Msg m) {
		if (!"greeting".equals(m.kind)) {
			return;
		}
		Settings s = settings.get(m.to);
		if (s == null) {
			return;
		}
		Media voice = s.voiceId == null ? null : media.get(s.voiceId);
		if (s.returnMsgType == 1 && voice != null) {
			post(m.to, m.from, "voice", "[语音]", voice.id, voice.playTime);
		} else if (s.msgHelper && s.helloTemplate != null && !s.helloTemplate.isEmpty()) {
			post(m.to, m.from, "text", s.helloTemplate, null, 0);
		} else if (s.msgFilterType > 1 && !filtered(members.get(m.to), members.get(m.from), s.msgFilterType)) {
			post(m.to, m.from, "text", greetingText(members.get(m.to)), null, 0);
		}
	}

	List<Msg> messagesOf(Box box) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : messages) {
			if (m.boxId.equals(box.id)) {
				list.add(m);
			}
		}
		return list;
	}

	boolean unread(Box box, String me) {
		Long read = box.lastRead.get(me);
		for (Msg m : messages) {
			if (m.boxId.equals(box.id) && m.to.equals(me) && (read == null || m.id > read)) {
				return true;
			}
		}
		return false;
	}

	void markRead(Box box, String me) {
		box.lastRead.put(me, box.lastMsgId);
	}

	List<Box> boxesOf(String me) {
		List<Box> list = new ArrayList<Box>();
		for (Box b : boxes.values()) {
			if ((b.a.equals(me) || b.b.equals(me)) && members.containsKey(b.other(me))) {
				list.add(b);
			}
		}
		list.sort((x, y) -> Long.compare(y.updated, x.updated));
		return list;
	}

	/** The text of a greeting from a member: the member's own template, else one from the profile. */
	String greetingText(Member from) {
		Settings s = settings.get(from.id);
		if (s != null && s.helloTemplate != null && !s.helloTemplate.isEmpty()) {
			return s.helloTemplate;
		}
		StringBuilder sb = new StringBuilder("你好，");
		if (!isDefaultNick(from.nickName)) {
			sb.append("我是").append(from.nickName).append("，");
		}
		if (from.area != null && from.area.provinceName != null && !from.area.provinceName.isEmpty()) {
			sb.append("来自").append(from.area.provinceName).append("，");
		}
		sb.append("很高兴认识你！");
		return sb.toString();
	}

	/**
	 * Says hello from one member to another. Returns null on success, else the reason it was
	 * refused.
	 */
	synchronized String greet(Member from, Member to, int type) {
		if (from.id.equals(to.id)) {
			return "不能和自己打招呼";
		}
		if (greeted(from.id, to.id)) {
			return "你已经和TA打过招呼了";
		}
		if (blocked(to.id, from.id)) {
			return "对方已拒收你的信件";
		}
		String refused = avoidReason(from, to);
		if (refused != null) {
			return refused;
		}
		Greeting g = new Greeting();
		g.from = from.id;
		g.to = to.id;
		g.type = type;
		g.time = now();
		greetings.add(g);
		post(from.id, to.id, "greeting", greetingText(from), null, 0);
		Tasks t = tasksOf(from.id);
		String today = day(now());
		if (!today.equals(t.helloDay)) {
			t.helloDay = today;
			t.helloCount = 0;
		}
		t.helloCount++;
		return null;
	}

	/** Why the recipient's anti-harassment settings refuse a greeting from a member, or null. */
	String avoidReason(Member from, Member to) {
		Settings s = settings.get(to.id);
		if (s == null) {
			return null;
		}
		if (s.icon == 1 && from.avatarId == null) {
			return "对方只接收有头像用户的信件";
		}
		if (s.province == 1 && to.area != null && to.area.provinceId != null && !to.area.provinceId.isEmpty()
				&& (from.area == null || !to.area.provinceId.equals(from.area.provinceId))) {
			return "对方只接收同省用户的信件";
		}
		if (s.age == 1 && to.matcherInfo != null && !inAgeRange(from.age, to.matcherInfo.age)) {
			return "对方只接收符合年龄要求的用户的信件";
		}
		if (s.mobile == 1 && !settingsOf(from.id).identityVerified) {
			return "对方只接收已验证身份用户的信件";
		}
		return null;
	}

	/**
	 * Whether an age fits a range written "25-30", "25" or "30以上", or given as an id of the app's
	 * kvs "age" list (named like "26-30岁"); an empty range fits all.
	 */
	static boolean inAgeRange(String age, String range) {
		String named = Dicts.get().name("age", range);
		if (named != null) {
			range = named;
		}
		if (range == null || range.isEmpty() || "0".equals(range)) {
			return true;
		}
		int a = toInt(age, -1);
		String[] parts = range.replaceAll("[^0-9]+", " ").trim().split(" ");
		if (a < 0 || parts.length == 0 || parts[0].isEmpty()) {
			return true;
		}
		int min = toInt(parts[0], 0);
		int max = parts.length > 1 ? toInt(parts[1], 200) : (range.contains("以上") ? 200 : min);
		return a >= min && a <= max;
	}

	static int toInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Records that a member looked at another's space. */
	public synchronized void visit(String visitor, String visited) {
		if (visitor.equals(visited)) {
			return;
		}
		Visit v = new Visit();
		v.id = "v" + nextId();
		v.visitor = visitor;
		v.visited = visited;
		v.time = now();
		visits.add(v);
	}

	// ---------------------------------------------------------------- notifications

	/** Queues a notification dialog (the envelope's "notification") for the member's next call. */
	public synchronized void queueNotice(String memberId, String title, String message) {
		JsonObject n = new JsonObject();
		n.addProperty("notifCode", "n" + nextId());
		n.addProperty("notifTitle", title);
		n.addProperty("notifMessage", message);
		n.addProperty("notifType", 0);
		JsonArray buttons = new JsonArray();
		buttons.add("确定");
		n.add("listButtonText", buttons);
		n.add("listActionParm", new JsonArray());
		n.addProperty("notifActionName", "");
		List<JsonObject> list = notices.get(memberId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			notices.put(memberId, list);
		}
		list.add(n);
	}

	synchronized JsonObject takeNotice(String memberId) {
		List<JsonObject> list = memberId == null ? null : notices.get(memberId);
		if (list == null || list.isEmpty()) {
			return new JsonObject();
		}
		return list.remove(0);
	}

	// ---------------------------------------------------------------- accessors for tests

	public synchronized Update getUpdate() {
		return update;
	}

	/** Offers a new version (checkVersion); the APK is served at /download/app-VERSION.apk. */
	public synchronized void setUpdate(String version, String info, boolean forced, byte[] apk) {
		Update u = new Update();
		u.version = version;
		u.info = info;
		u.forced = forced;
		u.apk = apk;
		u.released = now();
		this.update = u;
	}

	public synchronized void clearUpdate() {
		this.update = null;
	}

	public synchronized Member member(String id) {
		return members.get(id);
	}

	/** A new member with an account, in the first area and without photos, as a registration makes. */
	public synchronized Member addMember(int gender, String age) {
		return createMember(gender, age);
	}

	public synchronized Member memberByAccount(String account) {
		return findByAccount(account);
	}

	public synchronized List<Member> members() {
		return new ArrayList<Member>(members.values());
	}

	/** The member a session belongs to, or null. */
	public synchronized Member memberOfSession(String sessionId) {
		String id = sessions.get(sessionId);
		return id == null ? null : members.get(id);
	}

	public synchronized List<String> sessionsOf(String memberId) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> e : sessions.entrySet()) {
			if (e.getValue().equals(memberId)) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	public synchronized List<Photo> photosOf(String memberId) {
		List<Photo> list = new ArrayList<Photo>();
		Member m = members.get(memberId);
		if (m != null) {
			for (String id : m.photoIds) {
				list.add(photos.get(id));
			}
		}
		return list;
	}

	public synchronized List<Greeting> greetings() {
		return new ArrayList<Greeting>(greetings);
	}

	public synchronized List<Greeting> greetingsFrom(String memberId) {
		List<Greeting> list = new ArrayList<Greeting>();
		for (Greeting g : greetings) {
			if (g.from.equals(memberId)) {
				list.add(g);
			}
		}
		return list;
	}

	public synchronized List<Box> boxes(String memberId) {
		return boxesOf(memberId);
	}

	/** The messages between two members, oldest first. */
	public synchronized List<Msg> conversation(String a, String b) {
		Box box = boxOf(a, b, false);
		return box == null ? new ArrayList<Msg>() : messagesOf(box);
	}

	public synchronized List<Msg> messages() {
		return new ArrayList<Msg>(messages);
	}

	/**
	 * Delivers a text message from one member to another, as if the sender wrote it. Returns
	 * null when the recipient has blacklisted the sender.
	 */
	public synchronized Msg deliver(String from, String to, String text) {
		return post(from, to, "text", text, null, 0);
	}

	public synchronized Set<String> followsOf(String memberId) {
		LinkedHashMap<String, Long> f = follows.get(memberId);
		return f == null ? new HashSet<String>() : new HashSet<String>(f.keySet());
	}

	/** Makes one member follow another, as addFollow does. */
	public synchronized void follow(String from, String to) {
		follows.computeIfAbsent(from, k -> new LinkedHashMap<String, Long>()).put(to, now());
	}

	/** Puts a member on another's blacklist, as dragBlackList does. */
	public synchronized void block(String by, String who) {
		blacklist.computeIfAbsent(by, k -> new HashSet<String>()).add(who);
	}

	/** Says hello from one member to another (sayHello type 1); null, or why it was refused. */
	public synchronized String greet(String from, String to) {
		return greet(members.get(from), members.get(to), 1);
	}

	public synchronized Set<String> blacklistOf(String memberId) {
		Set<String> s = blacklist.get(memberId);
		return s == null ? new HashSet<String>() : new HashSet<String>(s);
	}

	/** Visits to a member's space, oldest first. */
	public synchronized List<Visit> visitsTo(String memberId) {
		List<Visit> list = new ArrayList<Visit>();
		for (Visit v : visits) {
			if (v.visited.equals(memberId)) {
				list.add(v);
			}
		}
		return list;
	}

	public synchronized List<Post> posts() {
		return new ArrayList<Post>(posts);
	}

	public synchronized Tasks tasks(String memberId) {
		return tasksOf(memberId);
	}

	public synchronized Settings settings(String memberId) {
		return settingsOf(memberId);
	}

	public synchronized Hn hn(String memberId) {
		return hnOf(memberId);
	}

	public synchronized List<Qa> qas() {
		return new ArrayList<Qa>(qas);
	}

	/** Puts a Q&A question from one member to another (the chat then opens in Q&A mode). */
	public synchronized Qa ask(String from, String to, String question, List<String> choices) {
		Qa q = new Qa();
		q.from = from;
		q.to = to;
		q.question = question;
		q.choices = new ArrayList<String>(choices);
		q.asked = now();
		qas.add(q);
		post(from, to, "qa", question, null, 0);
		return q;
	}

	public synchronized JsonObject location(String memberId) {
		return locations.get(memberId);
	}

	/** Error reports (uploadException), oldest first. */
	public synchronized List<JsonObject> reports() {
		return new ArrayList<JsonObject>(reports);
	}

	/** Analytics posts (userStatistics, clientActivation), oldest first. */
	public synchronized List<JsonObject> analytics() {
		return new ArrayList<JsonObject>(analytics);
	}

	public synchronized Media media(String id) {
		return media.get(id);
	}

	/** Push ids the app reported (uploadToken, uploadTencentMid, recordPush) by member id. */
	public synchronized JsonObject pushIds(String memberId) {
		return pushIds.get(memberId);
	}
}
