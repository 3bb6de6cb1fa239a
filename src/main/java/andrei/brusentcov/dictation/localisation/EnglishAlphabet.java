/*
 * Maps each lowercase letter a to z to the drawable id of its black letter image, filled once in
 * the constructor. GetResBalck returns empty_pixel for any character without an entry, so
 * uppercase letters, digits and punctuation get that image instead of failing.
 */
package andrei.brusentcov.dictation.localisation;

import andrei.brusentcov.dictation.R;

import java.util.HashMap;

public class EnglishAlphabet {
	/**
	 * The same 26 lowercase letters the constructor uses as keys; nothing in this class reads it.
	 */
	public static final String All = "abcdefghijklmnopqrstuvwxyz";

	/**
	 * Keys are boxed Characters, so lookups compare by value; being protected, subclasses can add
	 * or replace entries.
	 */
	protected final HashMap<Character, Integer> mapBlack = new HashMap<Character, Integer>();

	public EnglishAlphabet() {
		mapBlack.put(new Character('a'), R.drawable.a_black);
		mapBlack.put(new Character('b'), R.drawable.b_black);
		mapBlack.put(new Character('c'), R.drawable.c_black);
		mapBlack.put(new Character('d'), R.drawable.d_black);
		mapBlack.put(new Character('e'), R.drawable.e_black);
		mapBlack.put(new Character('f'), R.drawable.f_black);
		mapBlack.put(new Character('g'), R.drawable.g_black);
		mapBlack.put(new Character('h'), R.drawable.h_black);
		mapBlack.put(new Character('i'), R.drawable.i_black);
		mapBlack.put(new Character('j'), R.drawable.j_black);
		mapBlack.put(new Character('k'), R.drawable.k_black);
		mapBlack.put(new Character('l'), R.drawable.l_black);
		mapBlack.put(new Character('m'), R.drawable.m_black);
		mapBlack.put(new Character('n'), R.drawable.n_black);
		mapBlack.put(new Character('o'), R.drawable.o_black);
		mapBlack.put(new Character('p'), R.drawable.p_black);
		mapBlack.put(new Character('q'), R.drawable.q_black);
		mapBlack.put(new Character('r'), R.drawable.r_black);
		mapBlack.put(new Character('s'), R.drawable.s_black);
		mapBlack.put(new Character('t'), R.drawable.t_black);
		mapBlack.put(new Character('u'), R.drawable.u_black);
		mapBlack.put(new Character('v'), R.drawable.v_black);
		mapBlack.put(new Character('w'), R.drawable.w_black);
		mapBlack.put(new Character('x'), R.drawable.x_black);
		mapBlack.put(new Character('y'), R.drawable.y_black);
		mapBlack.put(new Character('z'), R.drawable.z_black);
	}

	/**
	 * For example, 'q' returns q_black, while 'Q' or a space returns empty_pixel, because only
	 * lowercase keys exist.
	 */
	public int GetResBalck(Character character) {
		Integer res = mapBlack.get(character);
		if (res == null) {
			res = R.drawable.empty_pixel;
		}
		return res;
	}
}
