/*
 * Mutable route record holding its visited locals plus distance, time, cost and demand totals.
 */
package br.eb.ime.orivalde.model;

import java.util.ArrayList;

public class Route {
	
    public ArrayList visitedLocals = new ArrayList();
    public double totalDistance = 0;
    public double time = 0;
    public double cost = 0;
    public double demand = 0;
    
   
}
