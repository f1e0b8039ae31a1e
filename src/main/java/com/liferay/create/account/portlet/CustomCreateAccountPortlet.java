/*
 * Replaces the login portlets' create-account action with a wrapper around the stock
 * create-account command it is bound to. It reads the submitted email and company fields, then
 * looks up a user by email in the current company. If none exists, it delegates creation, reloads
 * the new user, stores the submitted password, tags the user through expando attributes, signs
 * them in and redirects to the portal's main path. If the email is already taken, it only
 * delegates.
 */
package com.liferay.create.account.portlet;

import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.security.auth.session.AuthenticatedSessionManagerUtil;
import com.liferay.portal.kernel.service.UserLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * The service.ranking of 100 lets this command be picked ahead of lower-ranked commands registered
 * for the same portlet names and command name.
 */
@Component(property = { 
		"javax.portlet.name=com_liferay_login_web_portlet_FastLoginPortlet",
		"javax.portlet.name=com_liferay_login_web_portlet_LoginPortlet", "mvc.command.name=/login/create_account",
		"service.ranking:Integer=100" }, service = MVCActionCommand.class)
public class CustomCreateAccountPortlet extends BaseMVCActionCommand {

	// The filter binds the stock create-account command, which does the actual account creation.
	@Reference(target = "(&(mvc.command.name=/login/create_account)(component.name=com.liferay.login.*.CreateAccountMVCActionCommand))")

	protected MVCActionCommand mvcActionCommand;

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) {

		try {
			// A missing or non-boolean employeeId parameter reads as false, so the user is tagged
			// as a normal user.
			boolean isEnterprise = ParamUtil.getBoolean(actionRequest,"employeeId");
			String emailAddress = ParamUtil.get(actionRequest, "emailAddress", "");
			String cmpName = ParamUtil.getString(actionRequest, "companyname");
			String cmpAddress = ParamUtil.getString(actionRequest, "companyaddress");
			System.out.println("emailaddress" + emailAddress + "companyname" + cmpName + "companyAdress" + cmpAddress);
            ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
			long companyId=themeDisplay.getCompanyId();
			User user=UserLocalServiceUtil.fetchUserByEmailAddress(companyId, emailAddress);
			if (user==null) {
				// Delegation must run before the lookup below, because getUserByEmailAddress
				// throws if no user was created, and that exception lands in the final catch.
				mvcActionCommand.processAction(actionRequest, actionResponse);
				User createdUser=UserLocalServiceUtil.getUserByEmailAddress(companyId, emailAddress);
				// The submitted password is set with the encrypted flag cleared, and only
				// updateUser persists it.
				createdUser.setPassword(ParamUtil.getString(actionRequest, "password1"));
				createdUser.setPasswordEncrypted(false);
				createdUser=UserLocalServiceUtil.updateUser(createdUser);
				
			
			if (isEnterprise) {
				createdUser.getExpandoBridge().setAttribute("Usertype","Enterprise User");
				createdUser.getExpandoBridge().setAttribute("Company Name",cmpName);
				createdUser.getExpandoBridge().setAttribute("Company Address",cmpAddress);
			}
			else {
				createdUser.getExpandoBridge().setAttribute("Usertype","Normal User");
			}
			String authType="emailAddress";
			HttpServletRequest httpServletRequest=PortalUtil.getHttpServletRequest(actionRequest);
			HttpServletResponse httpServletResponse=PortalUtil.getHttpServletResponse(actionResponse);
			// The sign-in uses the emailAddress auth type, matching the email passed as the login.
			AuthenticatedSessionManagerUtil.login(httpServletRequest, httpServletResponse, createdUser.getEmailAddress(), createdUser.getPassword(), false, authType);
			actionResponse.sendRedirect(themeDisplay.getPathMain());
			}
			else {
				// An already-registered email is passed on unchanged, so the stock command decides
				// the outcome.
				mvcActionCommand.processAction(actionRequest, actionResponse);
			}
		} catch (PortletException e) {
			// Every exception is only printed, so the action never rethrows and no redirect is
			// sent after a failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
}
