package com.drarilin.lib.parser;

import java.io.InputStream;

/**
 * Result code of /comment, read as RootParser reads it.
 */
public class UserCommentParser {

	public String parse(InputStream is) throws Exception {
		return new RootParser().parse(is).getResult();
	}
}
