// Stand-in for the Easemob chat SDK account side: this run's accounts live in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks only the in-memory accounts and calls back at once, where Easemob checks with its
	 * server.
	 */
	public void login(String user, String password, EMCallBack callback) {
		if (password != null && password.equals(accounts.get(user))) {
			currentUser = user;
			callback.onSuccess();
		} else {
			callback.onError(204, "unknown user or wrong password");
		}
	}

	public void createAccountOnServer(String user, String password) throws EaseMobException {
		if (accounts.containsKey(user)) {
			throw new EaseMobException("user already exists");
		}
		accounts.put(user, password);
	}

	public void loadAllConversations() {
	}

	public void updateCurrentUserNick(String nick) {
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
