/*
 * Maps between language code strings, the Languages enum and locales, sets the locale of an app's
 * resources, and lists localized language names.
 */
package andrei.brusentcov.common.android;

import andrei.brusentcov.common.Languages;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

@Deprecated
public class LanguagesHelper {

	/**
	 * Lowercases and matches by prefix in enum order, so "en-US" gives En and "zh_CN" gives Zh;
	 * anything else falls back to En.
	 */
	public static Languages ParseLanguage(final String str){
		final String code = str.toLowerCase();
		for(Languages lang:Languages.values()){
			if(code.startsWith(lang.toString().toLowerCase())){
				return lang;
			}
		}
		
		return Languages.En;
	}
	
	public static Languages GetDefaultLanguage(){
	
		// Uses the default locale's language code. Codes such as "ge" are remapped to match the
		// enum names.
		String code = Locale.getDefault().getLanguage();
		
		if(code.equalsIgnoreCase("ge")){
			code = "de";
		}
		
		// Exact match ignoring case, unlike ParseLanguage, so a code with a region part falls back
		// to En.
		for(Languages lang:Languages.values()){
			if(lang.toString().equalsIgnoreCase(code)){
				return lang;
			}
		}
		
		return Languages.En;		
	}
	
	public static void SetLanguage(final String lang,Context context){
		final Resources res = context.getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final Configuration conf = res.getConfiguration();
		// Changes the shared configuration object in place and applies it, so later lookups
		// through these Resources use the new locale.
		conf.locale = new Locale(lang.toLowerCase());
		res.updateConfiguration(conf, dm);
	}
	
	public static String GetLanguageLongName(Languages lang){
		final Locale loc = new Locale(lang.toString().toLowerCase());
		// Named in its own language, for example "français" for Fr.
		return loc.getDisplayName(loc);
	}
	
	public static void SetLanguage(final Languages lang,Activity activity){
		SetLanguage(lang.toString(),activity);
	}
	
	/**
	 * Returned in enum order, so an index here matches Languages.values().
	 */
	public static String[] GetLanguagesLocalNames(){
		Languages[] langs = Languages.values();
		String[] languagesNames = new String[langs.length];
		
		for(int i = 0;i<langs.length;i++){
			languagesNames[i] = GetLanguageLongName(langs[i]).toLowerCase();
		}
		
		return languagesNames;
	}

}
