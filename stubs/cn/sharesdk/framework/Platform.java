// Stand-in for a ShareSDK platform (sign-in and share). No service here: a request is answered only by
// what a test put in with the test hook putAnswer; with nothing put in it ends in onError.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedList;

public class Platform {
	private static final int ACTION_USER_INFOR = 8; // the action showUser reports
	private static final int ACTION_SHARE = 9; // the action share reports

	public static class ShareParams {
		public String text;
		public String imagePath;
		public String title;
		public String url;
		public int shareType;
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final HashMap<Integer, LinkedList<Object>> answers = new HashMap<Integer, LinkedList<Object>>();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		String token = db.getToken();
		return token != null && token.length() > 0;
	}

	public void removeAccount() {
		db.clear();
	}

	public void showUser(String account) {
		answer(ACTION_USER_INFOR);
	}

	public void customerProtocol(String url, String method, short action,
			HashMap<String, Object> params, HashMap<String, String> files) {
		answer(action);
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE);
	}

	/**
	 * Test hook: queues the answer to the next request with this action (showUser 8, share 9,
	 * customerProtocol its own action): a HashMap<String, Object> completes, a Throwable is the
	 * error, null cancels.
	 */
	public synchronized void putAnswer(int action, Object answer) {
		LinkedList<Object> queue = answers.get(action);
		if (queue == null) {
			queue = new LinkedList<Object>();
			answers.put(action, queue);
		}
		queue.add(answer);
	}

	@SuppressWarnings("unchecked")
	private void answer(int action) {
		Object answer;
		synchronized (this) {
			LinkedList<Object> queue = answers.get(action);
			if (queue == null || queue.isEmpty()) {
				answer = new Throwable("no answer for action " + action);
			} else {
				answer = queue.removeFirst();
			}
		}
		PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		if (answer == null) {
			l.onCancel(this, action);
		} else if (answer instanceof Throwable) {
			l.onError(this, action, (Throwable) answer);
		} else {
			l.onComplete(this, action, (HashMap<String, Object>) answer);
		}
	}
}
