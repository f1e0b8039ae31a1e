package com.liferay.create.account.portlet;

import com.liferay.portal.kernel.model.User;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class CustomCreateAccountPortletTest {

	@Test
	public void testCreateAccount() throws Exception {
		PortalStandIn result = PortalStandIn.createAccount("emailAddress=e@x.c&employeeId=true&companyname=Acme&password1=pw");

		User user = (User)result.get("USER");

		Assert.assertEquals("/c", result.get("sendRedirect"));
		Assert.assertEquals("pw", user.getPassword());
		Assert.assertEquals("Acme", user.getExpandoBridge().getAttribute("Company Name"));
		Assert.assertEquals(Map.of(), PortalStandIn.createAccount("emailAddress=e@x.c"));
		Assert.assertEquals("Enterprise User", user.getExpandoBridge().getAttribute("Usertype"));
		// Without employeeId, the new user is expected to be a Normal User.
		Assert.assertTrue(PortalStandIn.createAccount("emailAddress=n@x.c").toString().contains("Normal User"));
	}

}
