/*
 * Box for the cached page; it starts with an empty page until one is set.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.HomePage;

class HomePageHolder {
	HomePage page = new HomePage();
}
