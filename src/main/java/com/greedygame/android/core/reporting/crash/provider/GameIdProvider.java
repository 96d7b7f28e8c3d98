package com.greedygame.android.core.reporting.crash.provider;

import android.content.Context;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.ReportValue;
import com.greedygame.android.core.reporting.crash.data.StringValue;

/**
 * Supplies GAME_ID from the host app's string resource named greedygame_profile, looked up by name
 * at runtime.
 */
public class GameIdProvider extends ReportFieldProvider{

	private Context context;
	
	GameIdProvider(Context context){
		super(ReportField.GAME_ID);
		this.context = context;
	}
	
	/**
	 * Returns the value of given field
	 * 
	 * @param field ReportField a field for which to get the value
	 * @return ReportValue value of a field
	 */
	@Override
	ReportValue getValue(ReportField field) {
		// The same profile value is returned whatever field is asked for.
		return new StringValue(readGameProfile());
	}
	
	/**
	 * Returns an empty string when the context is null or no matching resource id is found.
	 */
	private String readGameProfile(){
        String gameProfile = "";
        if(context != null) {
        	final String packageName = context.getPackageName();
        	int gameProfileKeyResId = context.getResources().getIdentifier("greedygame_profile", "string", packageName);
            if (gameProfileKeyResId > 1) {
            	gameProfile = context.getString(gameProfileKeyResId);
            }
        }

        return gameProfile;
   }
}
