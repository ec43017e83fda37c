// Stand-in for a ShareSDK platform's stored profile; empty until putProfile (test use only).
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId, userIcon, userName, userGender;

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public void putProfile(String userId, String icon, String name, String gender) {
		this.userId = userId;
		this.userIcon = icon;
		this.userName = name;
		this.userGender = gender;
	}
}
