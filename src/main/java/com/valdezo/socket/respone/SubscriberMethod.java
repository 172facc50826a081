/*
 * Holds one pending registration: its command, plus the Start and End methods with their target
 * objects.
 */
package com.valdezo.socket.respone;

import java.io.Serializable;
import java.lang.reflect.Method;

public class SubscriberMethod implements Serializable {
	public Method methodStart, methodEnd; // 方法
	public Class<?> eventTypeStart, eventTypeEnd; // 参数类型
	public Object objectStart, objectEnd;
	public String command;// 标头
}
