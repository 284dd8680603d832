// Stand-in for com.google.android.gms.plus.Plus (Google+ API): answers the account name and profile of a connected GoogleApiClient.
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Account AccountApi = new Account();
	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class Account {
		private Account() {
		}

		/** Throws while the client is not connected. */
		public String getAccountName(GoogleApiClient client) {
			return client.getAccount().name;
		}
	}

	public static final class People {
		private People() {
		}

		/** Throws while the client is not connected. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return new Person(AccountManager.get(client.getContext()), client.getAccount());
		}
	}
}
