/*
 * Gives the en locale a bundle inheriting every base entry.
 */
package com.beldaren.jmyriad.dms;

public class IntegrationResource_en extends IntegrationResource
{ }
