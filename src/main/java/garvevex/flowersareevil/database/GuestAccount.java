/*
 * An Account given its id and name in the constructor, with nothing added.
 */
package garvevex.flowersareevil.database;

public class GuestAccount extends Account {
    
    public GuestAccount(int id, String inputName) {
        super();
        setId(id);
        setName(inputName);
    }

}
