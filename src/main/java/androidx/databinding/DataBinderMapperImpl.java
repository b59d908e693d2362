package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it merges the data-binding mappers of the app's modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.vallenor.library.DataBinderMapperImpl());
  }
}
