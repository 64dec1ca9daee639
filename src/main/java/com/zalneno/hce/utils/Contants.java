package com.zalneno.hce.utils;

/**
 * Names the card module shares: request and answer fields, preference files and keys.
 */
public class Contants {
	public static final String TAG_SP = "hce_sp";
	public static final String ADF_SMK_CODE = "adf_smk_code";
	public static final String DF_CODE = "df_code";

	public enum PROTOCOL_REQ_BODY_DATA {
		loginName, sessionId
	}

	public enum PROTOCOL_RESP_HEAD {
		rtnCode, rtnMsg
	}

	public enum PREFERENCES_KEY {
		usn
	}
}
