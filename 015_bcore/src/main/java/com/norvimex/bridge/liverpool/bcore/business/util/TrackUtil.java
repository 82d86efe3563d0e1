/*
 * Extracts card-holder details from two magnetic stripe track strings given at construction. The
 * account number and expiration date come from track 2, split at its '=' separator. The holder's
 * name comes from the field between the two '^' separators of track 1.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TrackUtil {

	private static final Logger logger = Logger
			.getLogger(TrackUtil.class);

	private String track1;
	private String track2;

	public TrackUtil(String pTrack1, String pTrack2) {
		this.track1 = pTrack1;
		this.track2 = pTrack2;
	}

	public String getAccount() {

		// A null or blank track 2 yields an empty string; otherwise track 2 must contain '=' or
		// substring throws.
		if (this.track2 == null || this.track2.trim().equals("")) {
			return "";
		}

		int ind = this.track2.indexOf("=");
		String account = this.track2.substring(0, ind);

		// strip trailing zero padding from the account number
		if (StringUtils.right(account, 8).equals("00000000")) {
			// Only the first matching rule applies: 1234560000 fails the eight- and five-zero
			// tests and loses four zeros to give 123456.
			account = account.substring(0, account.length() - 8);
		} else if (StringUtils.right(account, 5).equals("00000")) {
			account = account.substring(0, account.length() - 5);
		} else if (StringUtils.right(account, 4).equals("0000")) {
			account = account.substring(0, account.length() - 4);
		}

		return account;
	}

	public String getExpirationDate() {
		if (this.track2 == null)
			return null;

		int ind = this.track2.indexOf("=");
		ind++;
		// Takes the four characters right after '='; a shorter remainder makes substring throw.
		int last = ind + 4;

		return this.track2.substring(ind, last);
	}

	public String getUser() {
		int userStart;
		int userEnd;
		StringBuffer user = null;

		// Logs only whether track 1 is present, with its content replaced by asterisks.
		logger.info("LS TRACK: "+ (track1 == null ? null : "****"));

		if (this.track1 == null)
			return null;

		// Requires exactly two '^' markers, otherwise null is returned.
		int markerMatch = StringUtils.countMatches(this.track1, "^");

		if (markerMatch != 2){
			return null;
		}

		userStart = this.track1.indexOf('^');
		String userData = this.track1.substring(userStart + 1);
		userEnd = userData.indexOf('^');
		userData = userData.substring(0, userEnd);

		String[] campos = userData.trim().split("/");

		user = new StringBuffer();

		// Name parts separated by '/' are joined in reverse order, each followed by a space, so
		// DOE/JOHN gives "JOHN DOE ".
		for (int i = campos.length - 1; i >= 0; i--)
			user.append(campos[i]).append(" ");

		return user.toString();
	}
	
	/**
	 * Same name extraction as getUser, but without the check for exactly two '^' markers.
	 */
	public String getTrack1Itunes() {
		int userStart;
		int userEnd;
		StringBuffer user = null;

		logger.info("Track1Itunes: "+ (track1 == null ? null : "****"));

		if (this.track1 == null)
			return null;

		userStart = this.track1.indexOf('^');
		String userData = this.track1.substring(userStart + 1);
		userEnd = userData.indexOf('^');
		userData = userData.substring(0, userEnd);

		String[] campos = userData.trim().split("/");

		user = new StringBuffer();

		for (int i = campos.length - 1; i >= 0; i--)
			user.append(campos[i]).append(" ");

		return user.toString();
	}
}
