/*
 * Converts enum values to and from DynamoDB strings by constant name; unknown or unreadable names
 * map back to null.
 */
package zalrazo.pha.dynamo.bind;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshaller;

public class EnumMarshaller implements DynamoDBMarshaller<Enum>
{

    @Override
    public String marshall(Enum aEnum) {
        return aEnum.name();
    }

    @Override
    public Enum unmarshall(Class<Enum> aEnumClass, String aString) {
        try{
            return Enum.valueOf(aEnumClass, aString);
        } catch (Exception e){
            return null;
        }

    }
}
