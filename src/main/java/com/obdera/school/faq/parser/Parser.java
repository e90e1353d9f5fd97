package com.obdera.school.faq.parser;

/**
 * 
 * 数据解析基类
 * 
 * 
 * @param <T>
 *            返回数据
 * 
 */
public abstract class Parser<T> {
	
}
