package com.rensabex;

import java.util.ArrayList;
import java.util.List;

/**
 * An ARGB image (m_srctWidth x m_srcHeight) that the engine writes into m_imgDrawBufer, drawn at
 * m_imageDestPnt and clipped by m_PolygonCount polygons whose points come through setPolygonPnt.
 */
public class ImageClipParam {
	public int[] m_imgDrawBufer;
	public int m_srctWidth;
	public int m_srcHeight;
	public int m_PolygonCount;
	public int[] m_PolyonPointCount;
	public GePnt2d m_imageDestPnt;
	public int m_destWidth;
	public int m_destHeight;
	private List<List<GePnt2d>> m_Polygons = new ArrayList<List<GePnt2d>>();

	public ImageClipParam(int polygonCount, int srcWidth, int srcHeight,
			GePnt2d imageDestPnt, int destWidth, int destHeight) {
		m_PolygonCount = polygonCount;
		m_srctWidth = srcWidth;
		m_srcHeight = srcHeight;
		m_imageDestPnt = imageDestPnt;
		m_destWidth = destWidth;
		m_destHeight = destHeight;
		m_imgDrawBufer = new int[srcWidth * srcHeight];
		m_PolyonPointCount = new int[polygonCount];
		for (int i = 0; i < polygonCount; i++) {
			m_Polygons.add(new ArrayList<GePnt2d>());
		}
	}

	/** Appends a point to polygon polygonIdx. */
	public void setPolygonPnt(int polygonIdx, float x, float y) {
		m_Polygons.get(polygonIdx).add(new GePnt2d(x, y));
		m_PolyonPointCount[polygonIdx]++;
	}

	public GePnt2d getPolygonPnt(int polygonIdx, int pntIdx) {
		return m_Polygons.get(polygonIdx).get(pntIdx);
	}
}
