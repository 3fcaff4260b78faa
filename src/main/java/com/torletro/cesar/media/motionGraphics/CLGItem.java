/*
 * Declares the contract for one node in a tree of graphic items: child access by index or id, a
 * parent link, a time-dependent transform, an outline path and drawing under a Matrix, plus id,
 * name, indented text dumps and loading or saving through a DOM Element.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.List;

import org.w3c.dom.Element;

interface CLGItem
{
	// Run-time
	ResultCode setResources(Canvas canvas, OutputProfile cs);
	CLGItem getChild(int index);
	CLGItem getChildById(int id);
	int getChildCount();
	ResultCode addChild(CLGItem item);
	CLGItem getParent();
	ResultCode setParent(CLGItem map);
	ItemTransform getItemTransform(float time);
	ResultCode setItemTransform(float time, ItemTransform ai);
	Path getItemOutline(float time, Matrix matrix);
	ResultCode draw(float time, Matrix matrix);
	
	// Debug / Load / Save / Info
	int getID();
	String getName();
	List<String> detailedInformation(int numIndentation);
	List<String> simplifiedInformation(int numIndentation);
	ResultCode load(Element reader);
	ResultCode save(Element writer);
}
