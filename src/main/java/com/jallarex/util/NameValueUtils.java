/*
 * Appends the mail parameter, taken from AppConfig.userMail, to a request's list. An empty mail is
 * still sent, and encodes as mail=.
 */
package com.jallarex.util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.jallarex.config.AppConfig;

public class NameValueUtils {
	/**
	 * Adds the parameters that every request to the server carries: the user's mail.
	 */
	public static void addDefaultParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("mail", AppConfig.userMail));
	}
}
