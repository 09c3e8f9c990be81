/*
 * Contract for objects that write their state to a byte array and restore it.
 */
package com.elvonia.lkapp.search.tool.util;

/**
 * 序列化接口
 * 
 * @Description: Serializable
 *
 */
interface Serializable {
	public abstract byte[] serialize();

	public abstract void unserialize(byte[] data);
}
