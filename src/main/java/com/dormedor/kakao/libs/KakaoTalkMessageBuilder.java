package com.dormedor.kakao.libs;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the arguments of a KakaoTalk message template, keyed by the template's parameter names.
 */
public class KakaoTalkMessageBuilder {

	private final Map<String, String> mParams = new HashMap<String, String>();

	public KakaoTalkMessageBuilder addParam(String key, String value) {
		mParams.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return mParams;
	}
}
