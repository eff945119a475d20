package com.drarilin.lib.parser;

import java.io.InputStream;

/**
 * Result code of /score, read as RootParser reads it.
 */
public class ScoreParser {

	public String parse(InputStream is) throws Exception {
		return new RootParser().parse(is).getResult();
	}
}
