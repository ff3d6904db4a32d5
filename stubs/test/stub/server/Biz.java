package stub.server;

/**
 * A business error: the server answers HTTP 200 with the headers errorCode (not "0") and errorMsg
 * (URL-encoded UTF-8), which RequestHandler turns into a HttpResponseFailureException.
 */
public class Biz extends Exception {
	private static final long serialVersionUID = 1L;

	/** No valid session for a call that needs a member. */
	public static final String NOT_LOGGED_IN = "10010";
	/** A request field is missing or wrong. */
	public static final String BAD_REQUEST = "10020";
	/** The account does not exist. */
	public static final String NO_ACCOUNT = "10030";
	/** The password is wrong. */
	public static final String BAD_PASSWORD = "10031";
	/** The member, photo or post named in the request does not exist. */
	public static final String NOT_FOUND = "10040";
	/** The action is not allowed to this member. */
	public static final String FORBIDDEN = "10050";

	public final String code;

	public Biz(String code, String msg) {
		super(msg);
		this.code = code;
	}
}
