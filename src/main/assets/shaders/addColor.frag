#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// Adds the batch colour to the texel colour; the texel alpha is kept (times the batch alpha).
void main()
{
    vec4 texel = texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(min(texel.rgb + v_color.rgb, vec3(1.0)), texel.a * v_color.a);
}
