package com.GarsaTro.eWards.utilities;

/**
 * Has no members: HomeFragment only creates one.
 */
public class TestClass<T> {
}
