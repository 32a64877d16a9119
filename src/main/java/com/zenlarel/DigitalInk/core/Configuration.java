/*
 * Holds the width limits and ink rate that BrushTwoCore reads to turn point speed into stroke
 * width; configure(density) scales the defaults, while configure(max, min) replaces them, clamps
 * max and recomputes the rate.
 */
package com.zenlarel.DigitalInk.core;

	// configuration class
	class Configuration {

		public float maxWidthUpLimit = 20;
		public float maxWidthDownLimit = 10;
		public float maxWidth = 16;
		public float minWidth = 2;
		public float maxSpeed = 25;
		public float minSpeed = 1;
		/**
		 * Negative by design: (16 - 2) / (1 - 25) ≈ -0.583, so width falls as speed rises.
		 */
		public float inkRate = (maxWidth - minWidth) / (minSpeed - maxSpeed);

		public Configuration() {
		}

		// used to set the max width
		public void setMaxWidth(float pMaxWidth) {
			maxWidth = pMaxWidth;
		}

		public void setMinWidth(float pMinWidth) {
			minWidth = pMinWidth;
		}

		// scale the configuration by the screen density
		public void configure(float pDensity) {
			// Multiplies in place, so each further call scales again.
			maxWidth *= pDensity;
			minWidth *= pDensity;
			inkRate *= pDensity;
		}

		public void configure(float pMaxWidth, float pMinWidth) {
			maxWidth = pMaxWidth;
			minWidth = pMinWidth;
			// checking
			maxWidth = maxWidth > maxWidthUpLimit ? maxWidthUpLimit : maxWidth;
			maxWidth = maxWidth < maxWidthDownLimit ? maxWidthDownLimit : maxWidth;
			// Uses the clamped max while min stays unclamped, e.g. max 30 becomes 20, and min 4
			// gives (20 - 4) / -24 ≈ -0.667.
			inkRate = (maxWidth - minWidth) / (minSpeed - maxSpeed);
		}

		// get the configurations
		public float getMaxWidth() {
			return maxWidth;
		}

		public float getMinWidth() {
			return minWidth;
		}
	}
