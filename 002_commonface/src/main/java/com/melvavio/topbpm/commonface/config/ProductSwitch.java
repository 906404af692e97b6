/*
 * Decides from a parsed BpmInstanceDocument which BPM product is in use. Only the IBM check reads
 * the document: it prints the company, product and version to standard output, then compares them.
 */
package com.melvavio.topbpm.commonface.config;

import com.melvavio.topbpm.commonface.config.schemas.BpmInstanceDocument;

public class ProductSwitch {

	/**
	 * Company and product name are compared ignoring case, but the version must equal "5.1"
	 * exactly, so "5.10" or " 5.1" gives false; a null field also gives false.
	 */
	public static boolean isBpmFromIBM(BpmInstanceDocument instanceDocument) {

		String company = instanceDocument.getBpmInstance().getCompany();
		String productName = instanceDocument.getBpmInstance()
				.getProductName();
		String version = instanceDocument.getBpmInstance().getVersion();
		printProductInformation(instanceDocument);

		// 如果是IBM ServerFoundation 并且 version 是5.1
		if ("IBM".equalsIgnoreCase(company)
				&& "ServerFoundation".equalsIgnoreCase(productName)
				&& "5.1".equals(version)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false for every document, as does isBpmFromTibco.
	 */
	public static boolean isBpmFromMS(
			BpmInstanceDocument instanceDocument) {
		return false;
	}

	public static boolean isBpmFromTibco(
			BpmInstanceDocument instanceDocument) {
		return false;
	}

	private static void printProductInformation(
			BpmInstanceDocument instanceDocument) {

		String company = instanceDocument.getBpmInstance().getCompany();
		String productName = instanceDocument.getBpmInstance()
				.getProductName();
		String version = instanceDocument.getBpmInstance().getVersion();
		System.out.println("using "
				+ productName + " from " + company+" version is "+version);
	}
}
