/*
 * Servlet for SWAP and ASAP requests. For each request it builds the handler target from the init
 * parameter, adding "Get" for a GET, and sets an XML response type. It then passes the request,
 * session and servlet context to a new SwapHandler.
 */
package com.belnonex.iflow.model.util;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web-tier entry of the SWAP and ASAP protocols: hands each request to a new SwapHandler. The
 * init parameter "target" names what the servlet's address stands for: Factory (a plan,
 * ProcDef.jsp?planName=), Instance (a process instance, ProcInst.jsp?pid=) or Observer. A GET
 * asks for the target's description ("FactoryGet"). Taskmanager.conf and Servers.xml are read
 * from the web application root.
 */
public class SwapServlet extends HttpServlet
{
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// For example, target Factory with a GET gives FactoryGet, while a POST keeps Factory.
		String target = getInitParameter("target") + (request.getMethod().equals("GET") ? "Get" : "");
		// Set before the handler runs, so the type applies to everything the handler writes.
		response.setContentType("text/xml; charset=UTF-8");
		try {
			// request.getSession() creates a session when none exists yet.
			new SwapHandler().processRequest(request, response, request.getSession(), getServletContext(), target);
		} catch (Exception e) {
			// the handler has already answered with a SWAP exception document
			log("SwapHandler " + target, e);
		}
	}
}
