// Stand-in for com.google.android.gms.plus.model.people.Person (Google+ API): the signed-in user's profile, read off the device account.
package com.google.android.gms.plus.model.people;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.Locale;

/**
 * The display name is the account's "displayName" user data when AccountManager holds one, else
 * the part of the account name before '@'; the given name is its first word, the family name
 * the rest. The id is derived from the account name, so it is the same on every sign-in.
 */
public final class Person {

	public static final class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}

	public static final class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String id;
	private final String displayName;
	private final Name name;
	private final Image image;
	private final String url;

	public Person(AccountManager accountManager, Account account) {
		String shown = accountManager.getUserData(account, "displayName");
		if (shown == null || shown.trim().isEmpty()) {
			int at = account.name.indexOf('@');
			shown = at > 0 ? account.name.substring(0, at) : account.name;
		}
		this.displayName = shown.trim();
		int space = displayName.indexOf(' ');
		this.name = space < 0 ? new Name(displayName, "")
				: new Name(displayName.substring(0, space), displayName.substring(space + 1).trim());
		this.id = String.format(Locale.US, "%d", account.name.toLowerCase(Locale.US).hashCode() & 0x7fffffffL);
		this.url = "https://plus.example/" + id;
		this.image = new Image(url + "/photo.jpg?sz=50");
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Name getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
