// Stand-in for a ShareSDK sign-in platform: no account is signed in unless a profile was put in its PlatformDb.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final PlatformDb db = new PlatformDb();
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

	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Reads only the profile put into this stub's PlatformDb and calls back at once. ShareSDK
	 * instead authorizes the account and fetches the profile from the platform.
	 */
	public void showUser(String account) {
		if (db.getUserId() == null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable("no account signed in"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", db.getUserId());
		res.put("userIcon", db.getUserIcon());
		res.put("userName", db.getUserName());
		res.put("userGender", db.getUserGender());
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public PlatformDb getDb() {
		return db;
	}
}
