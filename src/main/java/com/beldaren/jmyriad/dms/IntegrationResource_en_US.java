/*
 * Gives the en_US locale a bundle inheriting every base entry.
 */
package com.beldaren.jmyriad.dms;

public class IntegrationResource_en_US extends IntegrationResource
{ }
