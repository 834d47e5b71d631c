package com.rensabex;

/**
 * A length in architectural units: feet, inches and an inch fraction (numerator / denominator).
 * The engine creates it in DoubleToArch; the input panels fill it while parsing typed text.
 */
public class ArchData {
	public double mrFeet;
	public double mrInch;
	public double mrNume;
	public int mnDeno;

	public ArchData() {
	}
}
