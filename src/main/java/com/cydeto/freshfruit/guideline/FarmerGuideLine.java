/*
 * Declares an empty class with no fields or methods.
 */
package com.cydeto.freshfruit.guideline;

public class FarmerGuideLine {
	
}
