/*
 * Splits a character buffer into rows of string values, one row per call, using one
 * value-separator character and one row-separator character, with no quoting or escaping; a static
 * check compares a header row against expected column names.
 */
package andrei.brusentcov.common;

import java.util.ArrayList;

public class CSVParserHelper {

	/**
	 * Index of the next unread character in Input; it only moves forward, so each row is returned
	 * once.
	 */
	private int position;
	public final char ValueSeparator;
	public final char RowSeparator;
	public final char[] Input;
	
	public CSVParserHelper(final char valueSeparator, final char rowSeparator, String input){
		ValueSeparator = valueSeparator;
		RowSeparator = rowSeparator;
		Input = input.toCharArray();
	}
	
	/**
	 * For input "a,,b\nc" with ',' and '\n', the first call returns ["a", "", "b"] and the second
	 * ["c"]. An empty input yields one empty string.
	 */
	public String[] GetNextRow(){
		ArrayList<String> result = new ArrayList<String>();
		
		StringBuilder valueString = new StringBuilder();
		
		while(!IsParsed() && Input[position]!= RowSeparator){
			if(Input[position] == ValueSeparator){
				result.add(valueString.toString());
				valueString = new StringBuilder();
			}
			else{
				valueString.append(Input[position]);
			}
			
			position++;
		}
		
		// Skips the row separator so the next call starts on the following row; at the end of
		// input there is nothing to skip.
		if(!IsParsed()){
			position++;
		}
		// The last value has no trailing value separator, so it is added here; a row always has at
		// least one value.
		result.add(valueString.toString());
		
		return result.toArray(new String[0]);
	}
	
	
	public boolean IsParsed(){
		// Parsing is done once position has passed the last character.
		return position >= Input.length;
	}
	
	/**
	 * Returns true when expected is a prefix of actual, so extra actual columns are allowed; an
	 * empty expected array always matches.
	 */
	public static boolean CheckHeaders(String[] expected, String[] actual) {
		boolean matches = false;
		if(expected.length<=actual.length){
			for(int i = 0;i<expected.length;i++){
				if(!expected[i].equals(actual[i])){
					return matches;
				}
			}
			matches = true;
		}
		
		return matches;
	}
	
}
