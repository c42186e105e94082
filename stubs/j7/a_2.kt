// Stands in for j7.a_2 (the utility library's type token, not served): a subclass such as
// `class Token : a_2<List<Foo>>()` gives the Type of its argument through d().
package j7

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class a_2<T> {

    fun d(): Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
