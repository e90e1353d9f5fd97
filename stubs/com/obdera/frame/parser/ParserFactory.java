// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.parser;

import com.obdera.frame.handler.HandlerFactory;
import com.obdera.frame.handler.ResponseHandler;

public class ParserFactory {
    private static final ParserFactory instance = new ParserFactory();

    public static ParserFactory getInstance() { return instance; }

    public ResponseHandler getParser(String name) { return HandlerFactory.getInstance().getHandler(name); }
}
