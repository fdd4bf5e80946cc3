/*
 * Checks InputValidator's length rules. Account kinds 2 and 4 take six to sixteen characters, kind
 * 3 (email) takes six or more with no upper bound, and passwords take six to sixteen.
 */
package com.sydanix.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {
	@Test
	public void accountsOtherThanEmailTakeSixToSixteenCharacters() {
		// The first argument is the account kind: for 4 and 2, five characters fail and six pass.
		assertFalse(InputValidator.isValidLength(4, "abcde"));
		assertTrue(InputValidator.isValidLength(4, "abcdef"));
		assertTrue(InputValidator.isValidLength(2, "0123456789abcdef"));
		assertFalse(InputValidator.isValidLength(2, "0123456789abcdefg"));
	}

	@Test
	public void emailAccountsHaveNoUpperBound() {
		assertFalse(InputValidator.isValidLength(3, "a@b.c"));
		assertTrue(InputValidator.isValidLength(3, "someone.with.a.long.name@mail.example"));
	}

	@Test
	public void passwordsTakeSixToSixteenCharacters() {
		assertFalse(InputValidator.isValidPassword("12345"));
		assertTrue(InputValidator.isValidPassword("123456"));
		assertTrue(InputValidator.isValidPassword("1234567890123456"));
		assertFalse(InputValidator.isValidPassword("12345678901234567"));
	}
}
