package com.drarilin.lib.parser;

import java.io.InputStream;

/**
 * Result code of /addscore, read as RootParser reads it.
 */
public class UserScoreParser {

	public String parse(InputStream is) throws Exception {
		return new RootParser().parse(is).getResult();
	}
}
