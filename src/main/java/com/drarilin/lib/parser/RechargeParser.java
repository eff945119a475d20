package com.drarilin.lib.parser;

import com.drarilin.lib.entity.Root;

import java.io.InputStream;

/**
 * Result of /binddevice, /buychannel, /buyproduct and /defray: the same layout RootParser reads.
 */
public class RechargeParser {

	public Root parse(InputStream is) throws Exception {
		return new RootParser().parse(is);
	}
}
