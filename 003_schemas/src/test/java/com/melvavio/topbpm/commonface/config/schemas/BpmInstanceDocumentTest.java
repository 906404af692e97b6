/*
 * Parses a sample bpm instance file from the test classpath through the BpmInstanceDocument
 * factory and checks that each of its nine values comes back from its own getter.
 */
package com.melvavio.topbpm.commonface.config.schemas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BpmInstanceDocumentTest {

	@Test
	public void parsesTheNineValuesOfABpmInstanceFile() throws Exception {
		// The resource name has no leading slash because ClassLoader.getResource resolves names
		// from the classpath root.
		BpmInstanceDocument doc = BpmInstanceDocument.Factory.parse(
				getClass().getClassLoader().getResource("bpm_instance_sample.xml"));
		BpmInstanceDocument.BpmInstance bi = doc.getBpmInstance();
		assertEquals("ACME", bi.getCompany());
		assertEquals("TOP-BPM", bi.getProductName());
		assertEquals("2.0", bi.getVersion());
		assertEquals("flow.Class", bi.getWiflow());
		assertEquals("flowins.Class", bi.getWiflowins());
		assertEquals("task.Class", bi.getWitask());
		assertEquals("user.Class", bi.getWiuser());
		assertEquals("workflow.Class", bi.getWiworkflow());
		assertEquals("sip.Class", bi.getWfsip());
	}
}
