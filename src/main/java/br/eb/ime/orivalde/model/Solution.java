package br.eb.ime.orivalde.model;

import java.util.ArrayList;

/**
 * The routes found for one depot.
 */
public class Solution {

	private ArrayList<Route> routes = new ArrayList<Route>();

	/**
	 * The live list, not a copy: changes through it change this solution.
	 */
	public ArrayList<Route> getRoutes() {
		return routes;
	}

	public void addRoute(Route route) {
		routes.add(route);
	}
}
