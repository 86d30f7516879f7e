/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package pix.generico;

public class Pesquisa
{
}
