/*
 * Hosts ChatFragment in fragment_container, set up for chat type 1 with the customer-service
 * account from SpConst.
 */
package com.fenlelio.activity;

import android.os.Bundle;

import com.android.AppT;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.fragment.ChatFragment;

public class ChatT extends AppT {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// The arguments are attached before the fragment is added, because setArguments must come
		// before the fragment is attached.
		Bundle args = new Bundle();
		args.putInt("chatType", 1);
		args.putString("userId", SpConst.EASE_MOB_CUSTOM_SERVICE);

		ChatFragment chatFragment = new ChatFragment();
		chatFragment.setArguments(args);

		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, chatFragment).show(chatFragment)
				.commit();

	}
}
