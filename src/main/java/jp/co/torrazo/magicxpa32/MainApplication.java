package jp.co.torrazo.magicxpa32;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torrazo.core.CoreApplication;

import java.util.Locale;

public class MainApplication extends CoreApplication {
	
	/*
	 * Manage the User Defined Function string call
	 */
	@Override
	public String userDefinedFunction (String s){

		String getarg = "getargs";
		String getpushid = "getpushid";
		
	
		// If Application's getargs is called, send back the main activity's intent arguments
		if (getarg.equals(s.toLowerCase(Locale.getDefault()))){
			return MainActivity.intentArgs;	
		}
		// If Application's getpushid is called, send back the Firebase push token
		else if (getpushid.equals(s.toLowerCase(Locale.getDefault()))){
			return FirebaseInstanceId.getInstance().getToken();
		}		
		else{
			return "Return String";
		}
	}
}
