/*
 * Reads the login saved in the "En_Login" preferences and returns it as four strings: login name,
 * password, auto-login flag and account type.
 */
package com.garvinex.tjyp.client.manager;

import android.content.Context;

public class OldCacheManager {
	public static final int COMPANY_LOGIN = 0;
	public static final int PERSON_LOGIN = 1;
	
	public String[] getDefaultLoginData(Context context) {
		//0为companylogin 1为personlogin
		String[] sourceStrArray = new String[4];
		// readInt yields 0 for a missing value, so with nothing stored the company branch is
		// taken.
		int defaultLoginAccount = OldLocalData.readInt(context, "En_Login", "defaultLoginAccount");
		if(defaultLoginAccount == COMPANY_LOGIN){
			int isAutoLogin = OldLocalData.readInt(context, "En_Login", "ischeckedCompany");
			sourceStrArray[0] = OldLocalData.readString(context, "En_Login", "usernameCompany");
			sourceStrArray[1] = OldLocalData.readString(context, "En_Login", "userpswdCompany");
			sourceStrArray[2] = Integer.toString(isAutoLogin);
		}else if(defaultLoginAccount == PERSON_LOGIN){
			int isAutoLogin = OldLocalData.readInt(context, "En_Login", "ischeckedPerson");
			sourceStrArray[0] = OldLocalData.readString(context, "En_Login", "usernamePerson");
			sourceStrArray[1] = OldLocalData.readString(context, "En_Login", "userpswdPerson");
			sourceStrArray[2] = Integer.toString(isAutoLogin);
		}
		// A type other than 0 or 1 leaves the first three entries null; a stored type 1 with
		// ischeckedPerson 1 gives name, password, "1", "1".
		sourceStrArray[3] = Integer.toString(defaultLoginAccount);
		return sourceStrArray;
	}
}
