/*
 * Share destinations, listed as named constants: WX, WXFriend, QQ and QZone.
 */
package com.galrilor.kiss.Utils;

public enum ShareType
{
	WX,
	WXFriend,
	QQ,
	QZone
}
