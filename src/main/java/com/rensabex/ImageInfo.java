package com.rensabex;

/**
 * An encoded image (format OCS_IMAGETYPE) that the engine writes into imgDrawBufer before
 * DrawImage places it with the origin and the edge vectors U and V.
 */
public class ImageInfo {
	public int m_imageFormat;
	public int m_dataSize;
	public int m_width;
	public int m_height;
	public byte[] imgDrawBufer;
	public GePnt3d m_imageOrig;
	public GeVector3d m_imageU;
	public GeVector3d m_imageV;
	public boolean bAllocMemoOk = false;

	public ImageInfo(int imageFormat, int dataSize, int width, int height,
			GePnt3d imageOrig, GeVector3d imageU, GeVector3d imageV) {
		m_imageFormat = imageFormat;
		m_dataSize = dataSize;
		m_width = width;
		m_height = height;
		m_imageOrig = imageOrig;
		m_imageU = imageU;
		m_imageV = imageV;
		try {
			imgDrawBufer = new byte[dataSize];
			bAllocMemoOk = true;
		} catch (OutOfMemoryError e) {
			imgDrawBufer = null;
		}
	}
}
