// A stand-in for the Liferay portal, which cannot run here.

package com.liferay.create.account.portlet;

import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.LiferayActionRequest;
import com.liferay.portal.kernel.security.auth.session.AuthenticatedSessionManager;
import com.liferay.portal.kernel.service.UserLocalService;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.registry.BasicRegistryImpl;
import com.liferay.registry.RegistryUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.ActionResponse;

import javax.servlet.http.HttpServletRequest;

public class PortalStandIn extends HashMap<Object, Object> implements InvocationHandler {

	public static PortalStandIn createAccount(String query) throws Exception {
		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(new PortalStandIn(Map.of("CompanyId", 1L, "GroupId", 1L)).proxy(Company.class));
		themeDisplay.setPathMain("/c");

		PortalStandIn request = new PortalStandIn(Map.of("Plid", 0L, WebKeys.THEME_DISPLAY, themeDisplay));

		for (String parameter : query.split("&")) {
			String[] nameAndValue = parameter.split("=", 2);

			request.put(nameAndValue[0], nameAndValue[1]);
		}

		LiferayActionRequest actionRequest = request.proxy(LiferayActionRequest.class);
		PortalStandIn result = new PortalStandIn(Map.of());

		new PortalUtil().setPortal(new PortalStandIn(Map.of(actionRequest, result.proxy(HttpServletRequest.class))).proxy(Portal.class));

		CustomCreateAccountPortlet customCreateAccountPortlet = new CustomCreateAccountPortlet();

		customCreateAccountPortlet.mvcActionCommand = (createAccountRequest, createAccountResponse) -> {
			String emailAddress = createAccountRequest.getParameter("emailAddress");

			return _users.putIfAbsent(emailAddress, new PortalStandIn(Map.of("EmailAddress", emailAddress, "ExpandoBridge", new PortalStandIn(Map.of()).proxy(ExpandoBridge.class))).proxy(User.class)) == null;
		};

		customCreateAccountPortlet.processAction(actionRequest, result.proxy(ActionResponse.class));

		return result;
	}

	public static void main(String[] arguments) throws Exception {
		for (String argument : arguments) {
			System.out.println(createAccount(argument));
		}
	}

	public PortalStandIn(Map<Object, Object> values) {
		super(values);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] arguments) throws Exception {
		String name = method.getName();

		// A login call puts the user stored under the login argument onto the request without
		// checking the password, unlike Liferay's AuthenticatedSessionManager, which authenticates
		// the credentials.
		if (name.equals("login")) {
			((HttpServletRequest)arguments[0]).setAttribute(WebKeys.USER, get(arguments[2]));

			return null;
		}

		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, arguments);
		}

		if (arguments == null) {
			return get(name.replaceFirst("^(get|is)", ""));
		}

		if ((arguments[0] instanceof Proxy) && method.getReturnType().isInstance(arguments[0])) {
			return arguments[0];
		}

		if (method.getReturnType() != void.class) {
			return get(arguments[arguments.length - 1]);
		}

		if (arguments.length == 1) {
			put(name.replaceFirst("^set", ""), arguments[0]);
		}
		else {
			put(arguments[0], arguments[1]);
		}

		return null;
	}

	public <T> T proxy(Class<T> clazz) {
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, this));
	}

	private static final PortalStandIn _users = new PortalStandIn(Map.of());

	static {
		PortalBeanLocatorUtil.setBeanLocator(new PortalStandIn(Map.of(UserLocalService.class.getName(), _users.proxy(UserLocalService.class))).proxy(BeanLocator.class));
		// Every property lookup on this Props gives null, unlike Liferay, whose Props returns the
		// configured portal property values.
		PropsUtil.setProps(new PortalStandIn(Map.of()).proxy(Props.class));
		RegistryUtil.setRegistry(new BasicRegistryImpl());
		RegistryUtil.getRegistry().registerService(AuthenticatedSessionManager.class, _users.proxy(AuthenticatedSessionManager.class));
	}

}
