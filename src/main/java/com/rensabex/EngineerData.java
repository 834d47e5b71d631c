package com.rensabex;

/**
 * A length in engineering units: feet and decimal inches. The engine creates it in
 * DoubleToEngineer; the input panels fill it while parsing typed text.
 */
public class EngineerData {
	public double mrFeet;
	public double mrInch;

	public EngineerData() {
	}
}
