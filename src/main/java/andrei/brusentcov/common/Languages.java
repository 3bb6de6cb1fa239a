/*
 * Supported languages; LanguagesHelper reads each name, lowercased, as a language code.
 */
package andrei.brusentcov.common;

public enum Languages {
	En,
	Fr,
	Ru,
	Bn,
	De,
	Es,
	Hi,
	Ja,
	Zh
}
