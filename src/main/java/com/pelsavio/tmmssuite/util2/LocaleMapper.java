/*
 * Maps a device locale string to one of the supported language codes, falling back to English.
 * mapLocale upper-cases the input and turns underscores into hyphens, so "en_gb" becomes "EN-GB",
 * then looks it up in localeMap. The static block fills that map with region variants that each
 * point at one code per language, so "ES-MX" gives "ES-ES". When AntispamConfig.getType() returns
 * 1, the lookup is overridden and "JA-JP" is returned for every input.
 */
package com.pelsavio.tmmssuite.util2;

import com.pelsavio.tmmssuite.consumer.antispam.AntispamConfig;

import java.util.HashMap;
import java.util.Map;

public class LocaleMapper {

	public static String mapLocale(String locale) {
		// locale must be non-null. Normalising here lets "pt_BR", "PT-br" and "pt-BR" all hit the
		// key "PT-BR".
		String currLocale = locale.toUpperCase().replaceAll("_", "-");
		String mapLocale = (String) localeMap.get(currLocale);
		String defaultLanguage;
		// the Japanese build always uses Japanese
		if(AntispamConfig.getType() == 1) {
			// Both the fallback and the result are forced, so even a mapped locale like "DE-DE"
			// yields "JA-JP".
			defaultLanguage = LANG_JA_JP;
			mapLocale = LANG_JA_JP;
		} else {
			defaultLanguage = LANG_EN_US;
		}
		
		// An unmapped input such as "pl_PL" becomes "PL-PL", misses the map and returns "EN-US",
		// or "JA-JP" in the Japanese build.
		return mapLocale != null ? mapLocale : defaultLanguage;
	}

	/**
	 * Keys are normalised locale strings and values are always one of the LANG_ constants below.
	 */
	public static final Map localeMap = new HashMap();
	
	/**
	 * These codes, together with the defaults chosen in mapLocale, are the only values mapLocale
	 * can return.
	 */
	private static final String LANG_ZH_CN = "ZH-CN";
	private static final String LANG_ZH_TW = "ZH-TW";
	private static final String LANG_JA_JP = "JA-JP";
	private static final String LANG_NL_NL = "NL-NL";
	private static final String LANG_EN_US = "EN-US";
	private static final String LANG_FR_FR = "FR-FR";
	private static final String LANG_DE_DE = "DE-DE";
	private static final String LANG_IT_IT = "IT-IT";
	private static final String LANG_KO_KR = "KO-KR";
	private static final String LANG_PT_BR = "PT-BR";
	private static final String LANG_RU_RU = "RU-RU";
	private static final String LANG_ES_ES = "ES-ES";
	private static final String LANG_TR_TR = "TR-TR";
	private static final String LANG_VI_VN = "VI-VN";
	private static final String LANG_ID_ID = "ID-ID";
	private static final String LANG_TH_TH = "TH-TH";

	
	static {
		localeMap.put("ZH-CN", LANG_ZH_CN);
		localeMap.put("ZH-SG", LANG_ZH_CN);
		localeMap.put("ZH-HK", LANG_ZH_TW);
		localeMap.put("ZH-MO", LANG_ZH_TW);
		localeMap.put("ZH-TW", LANG_ZH_TW);
		localeMap.put("JA-JP", LANG_JA_JP);
		localeMap.put("NL-NL", LANG_NL_NL);
		localeMap.put("NL-BE", LANG_NL_NL);
		localeMap.put("EN-AU", LANG_EN_US);
		localeMap.put("EN-BZ", LANG_EN_US);
		localeMap.put("EN-CA", LANG_EN_US);
		localeMap.put("EN-CB", LANG_EN_US);
		localeMap.put("EN-IE", LANG_EN_US);
		localeMap.put("EN-JM", LANG_EN_US);
		localeMap.put("EN-NZ", LANG_EN_US);
		localeMap.put("EN-PH", LANG_EN_US);
		localeMap.put("EN-ZA", LANG_EN_US);
		localeMap.put("EN-TT", LANG_EN_US);
		localeMap.put("EN-GB", LANG_EN_US);
		localeMap.put("EN-US", LANG_EN_US);
		localeMap.put("EN-ZW", LANG_EN_US);
		localeMap.put("FR-FR", LANG_FR_FR);
		localeMap.put("FR-BE", LANG_FR_FR);
		localeMap.put("FR-LU", LANG_FR_FR);
		localeMap.put("FR-CH", LANG_FR_FR);
		localeMap.put("FR-MC", LANG_FR_FR);
		localeMap.put("FR-CA", LANG_FR_FR);
		localeMap.put("DE-DE", LANG_DE_DE);
		localeMap.put("DE-AT", LANG_DE_DE);
		localeMap.put("DE-LI", LANG_DE_DE);
		localeMap.put("DE-LU", LANG_DE_DE);
		localeMap.put("DE-CH", LANG_DE_DE);
		localeMap.put("IT-IT", LANG_IT_IT);
		localeMap.put("IT-CH", LANG_IT_IT);
		localeMap.put("KO-KR", LANG_KO_KR);
		// Portuguese for Portugal shares the Brazilian code.
		localeMap.put("PT-PT", LANG_PT_BR);
		localeMap.put("PT-BR", LANG_PT_BR);
		localeMap.put("RU-RU", LANG_RU_RU);
		localeMap.put("RU-MO", LANG_RU_RU);
		localeMap.put("ES-ES", LANG_ES_ES);
		localeMap.put("ES-AR", LANG_ES_ES);
		localeMap.put("ES-BO", LANG_ES_ES);
		localeMap.put("ES-CL", LANG_ES_ES);
		localeMap.put("ES-CO", LANG_ES_ES);
		localeMap.put("ES-CR", LANG_ES_ES);
		localeMap.put("ES-DO", LANG_ES_ES);
		localeMap.put("ES-EC", LANG_ES_ES);
		localeMap.put("ES-GT", LANG_ES_ES);
		localeMap.put("ES-HN", LANG_ES_ES);
		localeMap.put("ES-MX", LANG_ES_ES);
		localeMap.put("ES-NI", LANG_ES_ES);
		localeMap.put("ES-PA", LANG_ES_ES);
		localeMap.put("ES-PE", LANG_ES_ES);
		localeMap.put("ES-PR", LANG_ES_ES);
		localeMap.put("ES-PY", LANG_ES_ES);
		localeMap.put("ES-SV", LANG_ES_ES);
		localeMap.put("ES-UY", LANG_ES_ES);
		localeMap.put("ES-VE", LANG_ES_ES);
		localeMap.put("TR-TR", LANG_TR_TR);		
		localeMap.put("VI-VN", LANG_VI_VN);

		
    	localeMap.put("ID-ID", LANG_ID_ID);	
    	// Java's Locale can report Indonesian with the language code "in", so both "in_ID" and a
    	// bare "in" are mapped as well as "id_ID".
    	localeMap.put("IN-ID", LANG_ID_ID);			
    	localeMap.put("IN", LANG_ID_ID);    	

		localeMap.put(LANG_TH_TH, LANG_TH_TH);
		// A bare language without a region, such as "th", normalises to "TH" and still maps to
		// Thai.
		localeMap.put("TH", LANG_TH_TH);
	}
}
