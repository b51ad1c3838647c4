/*
 * Holds one stroke's points as two parallel lists of boxed Integer coordinates, X and Y, kept
 * aligned by index. Points come in singly or as list pairs, and getXArray and getYArray copy them
 * out as int arrays.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity;

import java.util.ArrayList;
import java.util.List;

public class Coordinate {
	public ArrayList X = new ArrayList();
	public ArrayList Y = new ArrayList();
	
	public void addPoint(int x, int y) {
		Integer ix = new Integer(x);
		Integer iy = new Integer(y);
		X.add(ix);
		Y.add(iy);
	}
	
	/**
	 * Appends both lists only when their sizes match; a mismatched pair is dropped silently, so X
	 * and Y stay aligned by index.
	 */
	public void addPoint(List xList, List yList) {
		if (xList.size() == yList.size()) {
			X.addAll(xList);
			Y.addAll(yList);
		}
	}
	
	public void clearPoints() {
		X.clear();
		Y.clear();
	}
	
	/**
	 * 取点数
	 * 
	 * @return
	 */
	public int getSize() {
		return X.size();
	}
	
	/**
	 * 取笔画起点x坐标
	 * 
	 * @return 如果列表为空，则返回-1
	 */
	public int getStartX() {
		return X.isEmpty() ? -1 : ((Integer)X.get(0)).intValue();
	}
	
	
	/**
	 * 取笔画起点y坐标
	 * 
	 * @return 如果列表为空，则返回-1
	 */
	public int getStartY() {
		return Y.isEmpty() ? -1 : ((Integer)Y.get(0)).intValue();
	}
	/**
	 * 取当前X轴坐标串数组 由于引擎需要，所以返回数组形式
	 * 
	 * @return
	 */
	public int[] getXArray() {
		int len = X.size();
		int[] x = new int[len];
		for (int i = 0; i < len; i++) {
			x[i] = ((Integer)X.get(i)).intValue();
		}
		return x;
	}
	
	/**
	 * Returns the backing list itself, not a copy; StrokeThread2 passes it straight into another
	 * Coordinate's addPoint.
	 */
	public List getXList(){
		return X;
	}
	
	/**
	 * 取当前y轴坐标串数组 由于引擎需要，所以返回数组形式
	 * 
	 * @return
	 */
	public int[] getYArray() {
		int len = Y.size();
		int[] y = new int[len];
		for (int i = 0; i < len; i++) {
			y[i] = ((Integer)Y.get(i)).intValue();
		}
		return y;
	}
	
	public List getYList() {
		return Y;
	}
	
	public boolean isEmpty() {
		return X.isEmpty();
	}
}
